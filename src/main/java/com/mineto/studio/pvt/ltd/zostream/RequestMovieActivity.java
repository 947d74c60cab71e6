/*
 * Sends a movie request. The signed-in user's name, mail and phone are loaded read-only from their
 * Firestore "user" document, and together with a title typed into the achhan field they are
 * written as a new document in the "request_movie" collection. onCreate resolves the user id from
 * Firebase auth or the "wel_user" preferences, locks the contact fields, wires the submit button
 * and starts loadUser last. The button handler accepts the form only when all four fields are
 * non-empty, which requires the profile load to have filled the locked ones. Both Firestore calls
 * cover the screen with a non-cancelable loading dialog until they complete.
 */
package com.mineto.studio.pvt.ltd.zostream;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class RequestMovieActivity extends AppCompatActivity {

    /**
     * achhan holds the requested movie title and is stored under the key "title", not "achhan".
     */
    TextInputEditText hming, mail, phone, achhan;
    Button report_btn;
    FirebaseFirestore firebaseFirestore;
    String userID;
    SharedPreferences sharedPreferences;
    FirebaseAuth mAuth;
    Dialog loading_dialog, success_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_movie);
        getSupportActionBar().hide();

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.layer1));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            if (decor != null) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        firebaseFirestore = FirebaseFirestore.getInstance();
        sharedPreferences = getSharedPreferences("wel_user", MODE_PRIVATE);
        mAuth = FirebaseAuth.getInstance();
        loading_dialog = new Dialog(this);
        success_dialog = new Dialog(this);
        // Prefers the Firebase uid and otherwise falls back to the stored id, which defaults to
        // empty and makes loadUser close the screen.
        if (mAuth.getCurrentUser() == null) {
            userID = sharedPreferences.getString("userID", "");
        } else {
            userID = Objects.requireNonNull(mAuth.getCurrentUser()).getUid();
        }

        hming = findViewById(R.id.request_hming);
        mail = findViewById(R.id.request_email);
        phone = findViewById(R.id.request_phone);
        achhan = findViewById(R.id.request_achhan);
        report_btn = findViewById(R.id.request_btn);

        // Contact fields are always locked here. Their only source is loadUser, so a failed
        // profile load ends the activity.
        hming.setEnabled(false);
        mail.setEnabled(false);
        phone.setEnabled(false);

        // The first empty field in name, mail, phone, title order gets an error and nothing is
        // sent. Until loadUser has filled the locked fields, every tap stops at the name check.
        report_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Objects.requireNonNull(hming.getText()).toString().isEmpty()){
                    hming.setError("Hming a awm lo");
                } else if(Objects.requireNonNull(mail.getText()).toString().isEmpty()){
                    mail.setError("Mail a awm lo");
                } else if(Objects.requireNonNull(phone.getText()).toString().isEmpty()){
                    phone.setError("Phone No a awm lo");
                } else if(Objects.requireNonNull(achhan.getText()).toString().isEmpty()){
                    achhan.setError("Movie hming ziak rawh");
                } else {
                    addReport();
                }
            }
        });
        // Runs after the listener is attached. With an empty userID it calls finish before
        // onCreate returns, so the activity closes right after creation.
        loadUser();
    }

    /**
     * Writes six strings (uid, date, the three contact fields and title) to a new auto-id document
     * in "request_movie". On success the loading dialog gives way to the success dialog, whose
     * button alone dismisses it and finishes the activity. On failure a retry toast appears and
     * the form keeps its text for another tap.
     */
    private void addReport() {
        //loading
        loading_dialog.setContentView(R.layout.loading_dialog);
        loading_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loading_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loading_dialog.setCancelable(false);
        loading_dialog.show();

        //save req
        String formattedDate = new SimpleDateFormat(getResources().getString(R.string.date_pattern_with_sec)).format(Calendar.getInstance().getTime());
        // The date string uses the R.string.date_pattern_with_sec pattern with the default locale
        // and clock, the same format ReportActivity stores.
        Map<String, String> report_obj = new HashMap<>();
        report_obj.put("uid", userID);
        report_obj.put("date", formattedDate);
        report_obj.put("hming", Objects.requireNonNull(hming.getText()).toString());
        report_obj.put("mail", Objects.requireNonNull(mail.getText()).toString());
        report_obj.put("phone", Objects.requireNonNull(phone.getText()).toString());
        report_obj.put("title", Objects.requireNonNull(achhan.getText()).toString());
        // Each call targets a newly generated document id, so two successful submissions create
        // two separate request documents.
        firebaseFirestore.collection("request_movie").document().set(report_obj)
                .addOnSuccessListener(unused -> {
                    loading_dialog.dismiss();
                    success_dialog.setContentView(R.layout.success_dialog);
                    success_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    success_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Non-cancelable, so the back button does nothing and the dquit listener below
                    // is the only way to close it.
                    success_dialog.setCancelable(false);
                    TextView txt = success_dialog.findViewById(R.id.success_txt);
                    TextView dquit = success_dialog.findViewById(R.id.success_dia_btn);

                    txt.setText("Movie request thehluh a ni, i request thehluh hi a rang thei ang ber in Zo Stream ah dahchhuah a ni ang.\n\nTeam ZoStream");
                    dquit.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {
                                                     success_dialog.dismiss();
                                                     finish();
                                                 }
                                             }
                    );

                    success_dialog.show();
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        loading_dialog.dismiss();
                        Toast.makeText(RequestMovieActivity.this, "Ti nawn leh rawh", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Reads user/<userID>. The fields "name", "mail" and "call" must be present, or requireNonNull
     * throws. Any other outcome than a found document, or no user id, closes the screen.
     */
    private void loadUser() {
        if (userID.isEmpty()) {
            Toast.makeText(RequestMovieActivity.this, "Report theih loh", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        //loading
        loading_dialog.setContentView(R.layout.loading_dialog);
        loading_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loading_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loading_dialog.setCancelable(false);
        loading_dialog.show();

        //get
        firebaseFirestore.collection("user").document(userID).get()
                .addOnSuccessListener(documentSnapshot -> {
                    // A missing profile document reaches this success listener with exists()
                    // false, so it is handled here, while onFailure covers only read errors.
                    if(documentSnapshot.exists()){
                        hming.setText(Objects.requireNonNull(documentSnapshot.get("name")).toString());
                        mail.setText(Objects.requireNonNull(documentSnapshot.get("mail")).toString());
                        phone.setText(Objects.requireNonNull(documentSnapshot.get("call")).toString());
                        loading_dialog.dismiss();
                    } else {
                        Toast.makeText(RequestMovieActivity.this, "Report theih loh", Toast.LENGTH_SHORT).show();
                        loading_dialog.dismiss();
                        finish();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(RequestMovieActivity.this, "Report theih loh", Toast.LENGTH_SHORT).show();
                        loading_dialog.dismiss();
                        finish();
                    }
                });
    }
}
