/*
 * Shows a three-column grid of movies from Firestore, chosen by the type and id extras of the
 * launching intent, with the t extra as the screen title. loadMovie shows a non-cancelable loading
 * dialog and reads the whole movie collection ordered by num descending. It keeps only enabled
 * documents that pass the rule for that type. Matches become AllMovieModel objects with their
 * pay-per-view flag set and go to MoviesAdapter; an empty result swaps the grid for a no-data
 * view.
 */
package com.mineto.studio.pvt.ltd.zostream;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mineto.studio.pvt.ltd.zostream.adapter.MoviesAdapter;
import com.mineto.studio.pvt.ltd.zostream.model.AllMovieModel;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

//List of enabled movies, filtered by the given type and id!
public class DisplayItemActivity extends AppCompatActivity {

    /**
     * Filled once by loadMovie's success callback and handed to MoviesAdapter; it keeps the
     * query's num order.
     */
    List<AllMovieModel> dataModalArrayList;
    public RecyclerView recyclerView;
    Dialog loading_dialog;
    MoviesAdapter adapter;
    FirebaseFirestore firebaseFirestore;
    Intent intent;
    TextView title;
    LinearLayout nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_item);
        Objects.requireNonNull(getSupportActionBar()).hide();

        // The dialog is only created here; loadMovie lays it out and shows it.
        loading_dialog = new Dialog(DisplayItemActivity.this);
        firebaseFirestore = FirebaseFirestore.getInstance();
        intent = getIntent();

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.layer1));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            View decorView = getWindow().getDecorView();
            if(decorView!= null){
                int flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(flag);
            }
        }

        recyclerView = findViewById(R.id.display_movie);
        nodata = findViewById(R.id.nodata_item);
        title = findViewById(R.id.display_title);
        title.setText(intent.getStringExtra("t"));
        // setHasFixedSize tells the RecyclerView its own size does not depend on adapter contents,
        // so item changes do not force a full relayout.
        recyclerView.setHasFixedSize(true);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);


        dataModalArrayList = new ArrayList<>();


        //getting the data from the firebase!
        loadMovie(intent.getStringExtra("id"), intent.getStringExtra("type"));

    }

    @SuppressLint("NotifyDataSetChanged")
    private void loadMovie(String id, String type){
        // The dialog is configured each time loadMovie runs: full width, transparent background
        // and not cancelable, so it stays up until a callback dismisses it.
        loading_dialog.setContentView(R.layout.loading_dialog);
        loading_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loading_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loading_dialog.setCancelable(false);
        TextView loading_txt = loading_dialog.findViewById(R.id.loading_txt);
        loading_txt.setText(getString(R.string.nghak_lawk_rawh));
        loading_dialog.show();

        // Sorting by num happens on the server, but filtering happens per document on the device,
        // so every movie document is downloaded.
        firebaseFirestore.collection(getString(R.string.movie)).orderBy("num", Query.Direction.DESCENDING).get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {

                        for (DocumentSnapshot snapshot : queryDocumentSnapshots.getDocuments()) {
                            // A missing or false enable flag drops the document, since only an
                            // exact true passes Objects.equals.
                            if (Objects.equals(snapshot.getBoolean(getString(R.string.is_enable)), true)) {
                                // type must be non-null, because switching on a null String throws
                                // NullPointerException; the launching intent has to supply the
                                // type extra.
                                switch (type) {
                                    case "n":
                                    case "anim":
                                        // The genre field must exist or requireNonNull throws. The
                                        // genre is lowercased but id is not, and the test is a
                                        // substring match. For example, genre "Action, Drama"
                                        // matches id "drama" or "act", but not "Drama".
                                        String gc = Objects.requireNonNull(snapshot.get("genre")).toString();

                                        if (gc.toLowerCase().contains(id)) {
                                            AllMovieModel itemData = snapshot.toObject(AllMovieModel.class);
                                            // The pay-per-view flag comes from the document's
                                            // is_ppv boolean after mapping; requireNonNull throws
                                            // if toObject returned null.
                                            Objects.requireNonNull(itemData).setPayPerView(snapshot.getBoolean(getString(R.string.is_ppv)));
                                            dataModalArrayList.add(itemData);
                                        }
                                        break;
                                    case "b":
                                        // For type b, id names a boolean field on the document,
                                        // and the movie is kept only when that field is true.
                                        if(Objects.equals(snapshot.getBoolean(id),true)) {
                                            AllMovieModel itemData = snapshot.toObject(AllMovieModel.class);
                                            Objects.requireNonNull(itemData).setPayPerView(snapshot.getBoolean(getString(R.string.is_ppv)));
                                            dataModalArrayList.add(itemData);
                                        }
                                        break;
                                    case "free":
                                        // Free means the premium flag is exactly false; a document
                                        // without that field is left out.
                                        if (Objects.equals(snapshot.getBoolean(getString(R.string.is_premium)), false)) {
                                            AllMovieModel itemData = snapshot.toObject(AllMovieModel.class);
                                            Objects.requireNonNull(itemData).setPayPerView(snapshot.getBoolean(getString(R.string.is_ppv)));
                                            dataModalArrayList.add(itemData);
                                        }
                                        break;
                                    // Any other type, including an unknown one, keeps every
                                    // enabled movie.
                                    default:
                                        AllMovieModel itemData = snapshot.toObject(AllMovieModel.class);
                                        Objects.requireNonNull(itemData).setPayPerView(snapshot.getBoolean(getString(R.string.is_ppv)));
                                        dataModalArrayList.add(itemData);
                                        break;
                                }
                            }

                        }
                        adapter = new MoviesAdapter(DisplayItemActivity.this, dataModalArrayList);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // An empty list shows the no-data layout and hides the grid; both branches
                        // close the loading dialog.
                        if (adapter.getItemCount() == 0) {
                            nodata.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            loading_dialog.dismiss();
                        } else {
                            nodata.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            loading_dialog.dismiss();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // On failure the dialog closes and the no-data view shows.
                        nodata.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        loading_dialog.dismiss();
                    }
                });
    }
}
