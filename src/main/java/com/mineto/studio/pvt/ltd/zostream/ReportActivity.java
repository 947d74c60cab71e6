/*
 * Collects a problem report from a form and writes it as a new document in the Firestore "report"
 * collection. onCreate first styles the status bar. It then takes the user id from the signed-in
 * Firebase user or, failing that, from the "userID" entry in the "wel_user" preferences. The
 * launching intent's "d" extra decides whether the name, mail and phone fields are typed by hand
 * or locked and filled by loadUser. The button handler checks all five fields in order and calls
 * addReport only when none is empty. Both Firestore calls show the same non-cancelable loading
 * dialog and dismiss it when the call completes.
 */
package com.mineto.studio.pvt.ltd.zostream;

import android.app.Dialog;
import android.content.Intent;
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
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ReportActivity extends AppCompatActivity {

    /**
     * loadUser fills hming, mail and phone from the profile's "name", "mail" and "call" fields;
     * addReport stores all five under their own names as document keys.
     */
    TextInputEditText hming, mail, phone, achhan, sawizauna;
    Button report_btn;
    FirebaseFirestore firebaseFirestore;
    String userID;
    SharedPreferences sharedPreferences;
    Intent intent;
    FirebaseAuth mAuth;
    /**
     * Both dialogs are created once in onCreate and given their layout with setContentView on each
     * use, so repeated submissions reuse the same instances.
     */
    Dialog loading_dialog, success_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        getSupportActionBar().hide();

        Window window = getWindow();
        // setStatusBarColor only takes effect when the window draws system bar backgrounds, so
        // this flag must be set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.layer1));
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices keep their
        // default status bar icons over the layer1 color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            if (decor != null) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        intent = getIntent();
        firebaseFirestore = FirebaseFirestore.getInstance();
        sharedPreferences = getSharedPreferences("wel_user", MODE_PRIVATE);
        mAuth = FirebaseAuth.getInstance();
        loading_dialog = new Dialog(this);
        success_dialog = new Dialog(this);

        hming = findViewById(R.id.report_hming);
        mail = findViewById(R.id.report_email);
        phone = findViewById(R.id.report_phone);
        achhan = findViewById(R.id.report_achhan);
        sawizauna = findViewById(R.id.report_desc);
        report_btn = findViewById(R.id.report_btn);

        // A live Firebase session wins over the stored id. With neither, userID is the empty
        // string: loadUser then closes the screen, while the editable path submits a report whose
        // uid is empty.
        if (mAuth.getCurrentUser() == null) {
            userID = sharedPreferences.getString("userID", "");
        } else {
            userID = Objects.requireNonNull(mAuth.getCurrentUser()).getUid();
        }

        // When the "d" extra equals "d", the contact fields stay editable and no profile read
        // happens. Any other value locks them and fills them from Firestore, so passing validation
        // then depends on loadUser succeeding.
        if(intent.getStringExtra("d").equals("d")){
            hming.setEnabled(true);
            mail.setEnabled(true);
            phone.setEnabled(true);
        } else {
            hming.setEnabled(false);
            mail.setEnabled(false);
            phone.setEnabled(false);
            loadUser();
        }

        report_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks stop at the first empty field, so each tap shows at most one error.
                // Whitespace-only text counts as filled, because isEmpty does not trim.
                if(Objects.requireNonNull(hming.getText()).toString().isEmpty()){
                    hming.setError("Hming a awm lo");
                } else if(Objects.requireNonNull(mail.getText()).toString().isEmpty()){
                    mail.setError("Mail a awm lo");
                } else if(Objects.requireNonNull(phone.getText()).toString().isEmpty()){
                    phone.setError("Phone No a awm lo");
                } else if(Objects.requireNonNull(achhan.getText()).toString().isEmpty()){
                    achhan.setError("A achhan ziak rawh");
                } else if(Objects.requireNonNull(sawizauna.getText()).toString().isEmpty()){
                    sawizauna.setError("Sawizaunan zuak rawh");
                } else {
                    addReport();
                }
            }
        });
    }

    /**
     * Builds a map of seven strings and writes it to a new auto-id document under "report". The
     * loading dialog blocks input until Firestore answers. On success it is replaced by the
     * success dialog, whose button closes the activity. On failure only a retry toast appears, and
     * the typed text stays in place for another attempt.
     */
    private void addReport() {
        //loading
        loading_dialog.setContentView(R.layout.loading_dialog);
        loading_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loading_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loading_dialog.setCancelable(false);
        loading_dialog.show();

        //save report
        String formattedDate = new SimpleDateFormat(getResources().getString(R.string.date_pattern_with_sec)).format(Calendar.getInstance().getTime());
        // The date is text built from the R.string.date_pattern_with_sec pattern in the default
        // locale and time zone, so it is stored as a string, not a Firestore timestamp.
        Map<String, String> report_obj = new HashMap<>();
        report_obj.put("uid", userID);
        report_obj.put("date", formattedDate);
        report_obj.put("hming", Objects.requireNonNull(hming.getText()).toString());
        report_obj.put("mail", Objects.requireNonNull(mail.getText()).toString());
        report_obj.put("phone", Objects.requireNonNull(phone.getText()).toString());
        report_obj.put("achhan", Objects.requireNonNull(achhan.getText()).toString());
        report_obj.put("sawizauna", Objects.requireNonNull(sawizauna.getText()).toString());
        // document() with no argument generates a fresh random id, so each successful call adds a
        // separate document instead of overwriting one.
        firebaseFirestore.collection("report").document().set(report_obj)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        loading_dialog.dismiss();
                        success_dialog.setContentView(R.layout.success_dialog);
                        success_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        success_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // Back presses cannot dismiss this dialog, so the dquit listener is its
                        // only exit, and that exit also finishes the activity.
                        success_dialog.setCancelable(false);
                        TextView txt = success_dialog.findViewById(R.id.success_txt);
                        TextView dquit = success_dialog.findViewById(R.id.success_dia_btn);

                        txt.setText("Report thehluh a ni, i report thehluh hi a rang thei ang ber a enfiah leh chinfel nghal a ni ang.\n\nTeam ZoStream");
                        dquit.setOnClickListener(new View.OnClickListener() {
                                                     @Override
                                                     public void onClick(View v) {
                                                         success_dialog.dismiss();
                                                         finish();
                                                     }
                                                 }
                        );

                        success_dialog.show();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        loading_dialog.dismiss();
                        Toast.makeText(ReportActivity.this, "Ti nawn leh rawh", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fills the locked contact fields from user/<userID>. The document must hold "name", "mail"
     * and "call". If any is absent, requireNonNull throws. No user id, a missing document or a failed
     * read closes the screen, since the locked fields could never pass validation.
     */
    private void loadUser() {
        if (userID.isEmpty()) {
            Toast.makeText(ReportActivity.this, "Report theih loh", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        //loading
        loading_dialog.setContentView(R.layout.loading_dialog);
        loading_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loading_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loading_dialog.setCancelable(false);
        loading_dialog.show();

        //get data
        firebaseFirestore.collection("user").document(userID).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        // A missing profile arrives here with exists() false, not in onFailure,
                        // because the read itself succeeded; onFailure covers only read errors.
                        if(documentSnapshot.exists()){
                            hming.setText(Objects.requireNonNull(documentSnapshot.get("name")).toString());
                            mail.setText(Objects.requireNonNull(documentSnapshot.get("mail")).toString());
                            phone.setText(Objects.requireNonNull(documentSnapshot.get("call")).toString());
                            loading_dialog.dismiss();
                        } else {
                            Toast.makeText(ReportActivity.this, "Report theih loh", Toast.LENGTH_SHORT).show();
                            loading_dialog.dismiss();
                            finish();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(ReportActivity.this, "Report theih loh", Toast.LENGTH_SHORT).show();
                        loading_dialog.dismiss();
                        finish();
                    }
                });
    }
}
