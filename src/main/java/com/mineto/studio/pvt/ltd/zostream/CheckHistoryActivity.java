/*
 * Shows the signed-in user's payment history as two lists, pay-per-view purchases and
 * subscriptions, under one grand total. onCreate sets up the status bar, both vertical
 * RecyclerViews and a non-cancelable loading dialog, then getPPVData starts two independent
 * Firestore reads. Each read fetches a whole collection and keeps only the documents whose user
 * field equals the current uid. It then adds their amounts into its own running field and writes
 * the sum of both fields to the total label. Finally it binds its list and sorts it newest first.
 */
package com.mineto.studio.pvt.ltd.zostream;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mineto.studio.pvt.ltd.zostream.adapter.HistoryPPVAdapter;
import com.mineto.studio.pvt.ltd.zostream.adapter.HistorySubAdapter;
import com.mineto.studio.pvt.ltd.zostream.model.HistorySubModel;
import com.mineto.studio.pvt.ltd.zostream.model.SubPPVModel;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class CheckHistoryActivity extends AppCompatActivity {
    FirebaseFirestore firebaseFirestore;
    FirebaseAuth mAuth;
    Dialog loading_dialog;
    private RecyclerView ppvrecyclerView;
    private RecyclerView subrecyclerView;

    HistoryPPVAdapter ppvAdapter;
    HistorySubAdapter subAdapter;
    List<SubPPVModel> ppvData;
    List<HistorySubModel> subData;

    ImageView back;
    TextView all;
    /**
     * Running sums filled by the two query callbacks; each callback reads the other's field, so
     * the label is complete only after both have run.
     */
    int ppvTotal = 0, subTotal = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_history);
        // requireNonNull makes a theme without an action bar throw here instead of silently
        // skipping the hide.
        Objects.requireNonNull(getSupportActionBar()).hide();
        loading_dialog = new Dialog(CheckHistoryActivity.this);


        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.layer1));

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), so older devices keep the
        // default status bar icon color.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            View decorView = getWindow().getDecorView();

            if (decorView!=null){
                int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(uiOptions);
            }
        }

        firebaseFirestore = FirebaseFirestore.getInstance();
        mAuth = FirebaseAuth.getInstance();

        ppvrecyclerView = findViewById(R.id.history_ppv);
        subrecyclerView = findViewById(R.id.history_sub_list);

        back = findViewById(R.id.sulhnu_back);

        all = findViewById(R.id.history_all);

        // Each RecyclerView gets its own LinearLayoutManager because one layout manager cannot be
        // attached to two RecyclerViews.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        manager.setReverseLayout(false);
        manager.setStackFromEnd(false);
        ppvrecyclerView.setLayoutManager(manager);
        ppvData = new ArrayList<>();


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setReverseLayout(false);
        layoutManager.setStackFromEnd(false);
        subrecyclerView.setLayoutManager(layoutManager);
        subData = new ArrayList<>();



        loading_dialog.setContentView(R.layout.loading_dialog);
        loading_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loading_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The user cannot dismiss the dialog; only the query callbacks close it, and whichever
        // finishes first does so.
        loading_dialog.setCancelable(false);
        loading_dialog.show();




        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the superclass back handling directly, so the on-screen back arrow behaves
                // like the system back button.
                CheckHistoryActivity.super.onBackPressed();
            }
        });


        // Both reads start inside this one call; they run in parallel and their callbacks can
        // arrive in either order.
        getPPVData();

    }


    @SuppressLint("NotifyDataSetChanged")
    private void getPPVData(){
        // Reads the collection named by the ppv string resource in full; filtering by user happens
        // on the device, not in the query.
        firebaseFirestore.collection(getString(R.string.ppv)).get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        loading_dialog.dismiss();

                        for (DocumentSnapshot snapshot : queryDocumentSnapshots.getDocuments()){
                            // Matches the document's user_id against the current uid;
                            // requireNonNull makes a signed-out user throw here rather than see an
                            // empty list.
                            if (Objects.equals(snapshot.get("user_id"),Objects.requireNonNull(mAuth.getCurrentUser()).getUid())){
                                SubPPVModel itemData = snapshot.toObject(SubPPVModel.class);
                                ppvData.add(itemData);
                            }
                        }
                        // Each total_pay string is parsed as an int, so a non-numeric or empty
                        // value throws NumberFormatException. Example: totals of 50 and 100 make
                        // ppvTotal 150.
                        for (int i = 0; i < ppvData.size(); i++) {
                            int ftTotal = Integer.parseInt(ppvData.get(i).getTotal_pay());
                            ppvTotal += ftTotal;
                        }

                        // Uses whatever subTotal holds now: before the subscription callback runs
                        // it is 0, so the label briefly shows only the pay-per-view sum. Example:
                        // ppvTotal 150 and subTotal 200 give 350 once both have run.
                        int total = ppvTotal + subTotal;
                        all.setText(Currency.inr(String.valueOf(total)));
                        ppvAdapter = new HistoryPPVAdapter(CheckHistoryActivity.this, ppvData);
                        ppvrecyclerView.setAdapter(ppvAdapter);

                        // The pattern expects an abbreviated month name, a day and a four-digit
                        // year, parsed with the device's default locale.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");
                        Comparator<SubPPVModel> comparator = new Comparator<SubPPVModel>() {
                            @Override
                            public int compare(SubPPVModel d1, SubPPVModel d2) {
                                try {
                                    Date date1 = dateFormat.parse(d1.getPpv_s());
                                    Date date2 = dateFormat.parse(d2.getPpv_s());
                                    // Comparing the second date against the first puts the latest
                                    // ppv_s first. A string that fails to parse logs the stack
                                    // trace and returns 0, so the pair counts as equal.
                                    return Objects.requireNonNull(date2).compareTo(date1);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    return 0;
                                }
                            }
                        };
                        Collections.sort(ppvData, comparator);

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // On failure only the dialog closes; the pay-per-view list and total stay
                        // as they were.
                        loading_dialog.dismiss();
                    }
                });
        /**
         *
         * _________________________________________ Subscription History__________________________________________
         */
        firebaseFirestore.collection("sub_history").get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                    // This dismiss can run while the pay-per-view read is still pending, since
                    // either callback may finish first.
                    loading_dialog.dismiss();

                        for (DocumentSnapshot snapshot : queryDocumentSnapshots.getDocuments()){
                            // Subscription documents are matched on a field named uid, while
                            // pay-per-view documents use user_id.
                            if(Objects.equals(snapshot.get("uid"),Objects.requireNonNull(mAuth.getCurrentUser()).getUid())){
                                HistorySubModel subData1 = snapshot.toObject(HistorySubModel.class);
                                subData.add(subData1);
                            }

                        }
                        // Each amount is parsed as an int, as with the pay-per-view totals; a
                        // non-numeric value throws here.
                        for(int i = 0; i < subData.size(); i++){
                            int ftTotal = Integer.parseInt(subData.get(i).getAmount());
                            subTotal += ftTotal ;
                        }
                        // Adds this callback's subTotal to the current ppvTotal, the same combined
                        // total the other callback writes.
                        int total = ppvTotal + subTotal;
                        all.setText(Currency.inr(String.valueOf(total)));

                        subAdapter = new HistorySubAdapter(CheckHistoryActivity.this, subData);
                        subrecyclerView.setAdapter(subAdapter);

                        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");
                        Comparator<HistorySubModel> comparator = new Comparator<HistorySubModel>() {
                            @Override
                            public int compare(HistorySubModel d1, HistorySubModel d2) {
                                try {
                                    Date date1 = dateFormat.parse(d1.getPlan_start());
                                    Date date2 = dateFormat.parse(d2.getPlan_start());
                                    // Newest plan_start first; unparseable dates compare as equal,
                                    // as in the pay-per-view sort.
                                    return Objects.requireNonNull(date2).compareTo(date1);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    return 0;
                                }
                            }
                        };
                        Collections.sort(subData, comparator);

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Failure leaves the subscription list empty and only closes the dialog.
                        loading_dialog.dismiss();
                    }
                });
    }
}
