/*
 * Second step of sign-in: checks a typed log-in code against the Firestore otp document for the
 * user id passed in the intent, then runs a chain of asynchronous checks before opening
 * MainActivity. onStart first recovers device_id from an encrypted text file, or signs out and
 * leaves. A matching, unexpired code shows a blocking loading dialog and calls checkSum, which
 * compares the APK's SHA-256 with database values; a match leads to checkUser, then loginUser,
 * which deletes the code and records the device via addDevice. Firestore failures in onClick,
 * checkUser, loginUser and addDevice show a warning dialog.
 */
package com.mineto.studio.pvt.ltd.zostream;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.scottyab.aescrypt.AESCrypt;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

public class OTPVerifyActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled from intent extras in onCreate; id is the key of the otp and device documents and the
     * value matched in the uid queries.
     */
    private String id, email, pw;
    Intent intent;
    SharedPreferences sharedPreferences1;
    DatabaseReference databaseReference;
    FirebaseFirestore firebaseFirestore;
    FirebaseAuth mAuth;
    Button verify_btn;
    /**
     * device_id is set only in onStart from the decrypted file and is what addDevice stores, so it
     * stays null if that decryption never succeeded; warning_text holds the message for the next
     * warning dialog.
     */
    String device_id, warning_text;
    SharedPreferences sharedPreferences3;
    /**
     * Each dialog is created once and its content is set again every time it is shown.
     */
    Dialog loading_dialog, error_dialog, warning_dialog;

    TextInputEditText textInputEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Objects.requireNonNull(getSupportActionBar()).hide();
        setContentView(R.layout.activity_otpverify);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(android.R.color.white));

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            if (decor != null) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

        }

        databaseReference = FirebaseDatabase.getInstance().getReference();
        firebaseFirestore = FirebaseFirestore.getInstance();
        mAuth = FirebaseAuth.getInstance();
        intent = getIntent();

        loading_dialog = new Dialog(this);
        error_dialog = new Dialog(this);
        warning_dialog = new Dialog(this);
        // Preference file b gets the value block under key b whenever the user is sent to
        // UserBlockActivity.
        sharedPreferences3 = getSharedPreferences("b", Context.MODE_PRIVATE);

        // wel_user preferences receive the logged-in marker and userID once addDevice succeeds.
        sharedPreferences1 = getSharedPreferences("wel_user", Context.MODE_PRIVATE);

        id = intent.getStringExtra("id");
        email = intent.getStringExtra("email");
        pw = intent.getStringExtra("pw");

        verify_btn = findViewById(R.id.verify_otp_btn);
        textInputEditText = findViewById(R.id.edit_otp);

        verify_btn.setOnClickListener(this);

    }

    /**
     * Queries user documents whose uid equals id; for each match it deletes the used code and
     * records this device under the key taken from the ms extra. Called only from checkUser once
     * the account is found active.
     */
    private void loginUser() {
        firebaseFirestore.collection("user").whereEqualTo("uid", id).get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        for (DocumentSnapshot snapshot : queryDocumentSnapshots.getDocuments()) {
                            // requireNonNull throws if the intent carried no id extra; several
                            // matching documents would run deleteOTP and addDevice once per
                            // document.
                            if (Objects.equals(snapshot.get("uid"), Objects.requireNonNull(id))) {
                                deleteOTP();
                                addDevice(intent.getStringExtra("ms"));
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        loading_dialog.dismiss();
                        showWarningDialog("Log In thei lo");
                    }
                });
    }

    /**
     * Writes one field into the device document for id, named by ms and holding device_id; a
     * Firestore update fails when the document does not exist, which lands in the failure
     * listener. On success it saves the marker and user id, opens MainActivity and clears this
     * task's activities with finishAffinity.
     */
    private void addDevice(String ms) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(ms, device_id);

        firebaseFirestore.collection(getResources().getString(R.string.device))
                .document(id)
                .update(map)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        loading_dialog.dismiss();

                        SharedPreferences.Editor editor = sharedPreferences1.edit();
                        editor.putString("wel_user", "Shared User");
                        editor.putString("userID", id);
                        editor.apply();

                        Intent intent1 = new Intent(OTPVerifyActivity.this, MainActivity.class);
                        startActivity(intent1);
                        finishAffinity();

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        loading_dialog.dismiss();
                        warning_text = "Log In code tichiang thei lo";
                        showWarningDialog(warning_text);
                    }
                });

    }

    /**
     * Deletes the otp document for id; afterwards the same code finds no document and takes the
     * not-found branch in onClick. Only success is handled, by clearing the input.
     */
    private void deleteOTP() {
        firebaseFirestore.collection("otp")
                .document(id)
                .delete()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        textInputEditText.setText("");
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Checks the typed code in order: local length, otp document read, code match, then time
     * window. The button shows a busy label, which is restored on each outcome.
     */
    @Override
    public void onClick(View v) {
        verify_btn.setText("Tichiang mek...");

        // Codes shorter than five characters are rejected without reading Firestore, e.g. 1234
        // shows a warning at once.
        if (Objects.requireNonNull(Objects.requireNonNull(textInputEditText).getText()).toString().isEmpty() || textInputEditText.getText().length() < 5) {
            verify_btn.setText("Verify Log In code");
            warning_text = "Log In code dik lo";
            showWarningDialog(warning_text);
        } else {

            firebaseFirestore.collection("otp")
                    .document(id)
                    .get()
                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            // No otp document for id means no code is pending for this user.
                            if (documentSnapshot.exists()) {
                                // The stored o value is converted with toString and compared as a
                                // string; a document without o throws from requireNonNull.
                                if (textInputEditText.getText().toString().equals(Objects.requireNonNull(documentSnapshot.get("o")).toString())) {

                                    // Code is valid only between its start and end time
                                    SimpleDateFormat s = new SimpleDateFormat(getResources().getString(R.string.date_pattern_with_sec));

                                    // Formatting now and parsing it back drops any precision finer
                                    // than the pattern, so the current time compares at the same
                                    // granularity as the stored s and e values.
                                    String CURRENT_TIME = s.format(Calendar.getInstance().getTime());

                                    Date cTime;
                                    try {
                                        Date sTime = s.parse(Objects.requireNonNull(documentSnapshot.get("s")).toString());
                                        cTime = s.parse(CURRENT_TIME);
                                        Date eTime = s.parse(Objects.requireNonNull(documentSnapshot.get("e")).toString());

                                        // compareTo gives negative, zero or positive; s_Time <= 0
                                        // means the start is not after now, and e_Time >= 0 means
                                        // the end is not before now.
                                        int s_Time = Objects.requireNonNull(sTime).compareTo(cTime);
                                        int e_Time = Objects.requireNonNull(eTime).compareTo(cTime);

                                        verify_btn.setText("Verify Log In code");

                                        // Both ends are inclusive: with s at 10:00:00 and e at
                                        // 10:01:00, a now of 10:00:30 or exactly 10:01:00 passes,
                                        // while 10:01:01 shows the expiry alert.
                                        if (s_Time <= 0 && e_Time >= 0) {

                                            // The loading dialog cannot be cancelled by the user;
                                            // the steps from checkSum on dismiss it.
                                            loading_dialog.setContentView(R.layout.loading_dialog);
                                            loading_dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                                            loading_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            loading_dialog.setCancelable(false);
                                            loading_dialog.show();

                                            checkSum();

                                        } else {
                                            // An out-of-window code gets an alert whose button
                                            // deletes the otp document, so a later attempt finds
                                            // no document.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(OTPVerifyActivity.this);
                                            builder.setMessage("Log In code hi minute 1 chiah a hman theih\n\nLog In code hi account neitu hnehah a thleng ang.\n\nLog In code i hmang thei lo a nih chuan Log In code a thi tawh tihna a ni.");
                                            builder.setTitle("Hriattur!");
                                            builder.setPositiveButton("Aw le", (dialog, which) -> {
                                                deleteOTP();
                                                dialog.cancel();
                                            });
                                            AlertDialog alertDialog = builder.create();
                                            alertDialog.show();
                                        }

                                    } catch (ParseException ex) {
                                        // A stored s or e that does not match the pattern surfaces
                                        // as an unchecked exception from this callback.
                                        throw new RuntimeException(ex);
                                    }


                                } else {
                                    verify_btn.setText("Verify Log In code");
                                    warning_text = "Log In code in mil lo";
                                    showWarningDialog(warning_text);
                                }
                            } else {
                                verify_btn.setText("Verify Log In code");
                                warning_text = "Log In tha leh rawh";
                                showWarningDialog(warning_text);
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            verify_btn.setText("Verify Log In code");
                            warning_text = "Log In thei lo";
                            showWarningDialog(warning_text);
                        }
                    });
        }
    }

    /**
     * Reads the checkSum node of the realtime database and accepts the installed APK if its
     * SHA-256 hex string equals the k value of any child. With no match, including a node with no
     * children, the user's isACActive field is set false and the user is signed out and sent to
     * UserBlockActivity; with a match it continues to checkUser.
     */
    private void checkSum() {
        // addValueEventListener stays registered, so onDataChange runs for the current value and
        // again whenever the node changes while it is attached.
        databaseReference.child("checkSum").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                try {
                    String packageName = getPackageName();
                    // sourceDir is the path of the installed base APK, which Keimahni hashes.
                    String apkFilePath = getPackageManager().getPackageInfo(packageName, 0).applicationInfo.sourceDir;

                    boolean isValid = false;
                    for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                        Object checksum = Objects.requireNonNull(snapshot1.child("k").getValue());
                        // The whole APK is hashed again for each child, and each child must have a
                        // k value, else requireNonNull throws.
                        String calculatedChecksum = Keimahni.calculateChecksum(apkFilePath);

                        // k is compared as an Object, so it matches only when it is a String equal
                        // to the hex digest.
                        if (checksum.equals(calculatedChecksum)) {
                            isValid = true;
                        }

                    }

                    if (!isValid) {

                        HashMap<String, Object> map = new HashMap<>();
                        map.put(getString(R.string.isACActive), false);
                        // Uses the id extra as the user document key; only success is handled, and
                        // it does the same sign-out, block flag and redirect as the inactive
                        // branch of checkUser.
                        firebaseFirestore.collection("user")
                                .document(intent.getStringExtra("id"))
                                .update(map)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void unused) {
                                        loading_dialog.dismiss();
                                        mAuth.signOut();
                                        sharedPreferences3.edit().putString("b", "block").apply();
                                        startActivity(new Intent(OTPVerifyActivity.this, UserBlockActivity.class));
                                        finishAffinity();
                                    }
                                });

                    } else {
                        checkUser();
                    }

                } catch (PackageManager.NameNotFoundException | IOException | NoSuchAlgorithmException e) {
                    // Package lookup, file read and digest errors are only printed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }


    /**
     * Looks up user documents whose uid equals id and lets the login continue only when isACActive
     * is the Boolean true.
     */
    private void checkUser() {
        firebaseFirestore.collection("user")
                .whereEqualTo("uid", id)
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        for (DocumentSnapshot snapshot : queryDocumentSnapshots.getDocuments()) {
                            if (Objects.equals(snapshot.get("uid"), id)) {
                                // Objects.equals with true matches only a Boolean true; a missing
                                // field or the string true takes the block branch.
                                if (Objects.equals(snapshot.get(getString(R.string.isACActive)), true)) {
                                    loginUser();
                                } else {
                                    loading_dialog.dismiss();
                                    mAuth.signOut();
                                    sharedPreferences3.edit().putString("b", "block").apply();
                                    startActivity(new Intent(OTPVerifyActivity.this, UserBlockActivity.class));
                                    finishAffinity();
                                }
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        loading_dialog.dismiss();
                        showWarningDialog("Log In thei lo");
                    }
                });
    }

    /**
     * Runs on every start, before any click, so device_id is in place by the time addDevice runs
     * if decryption works. Without the file the user is signed out and the activity closes with
     * error code 1240.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (TextFileChecker.isTextFileExists(getString(R.string.file_create_path), getString(R.string.txt_path))) {

            String code = ReadPhoneState.readTextFile(getString(R.string.file_create_path), getString(R.string.txt_path));
            try {
                // AESCrypt decrypts using the package name as password; a failure is only printed
                // and leaves device_id unchanged.
                String decStr = AESCrypt.decrypt(getPackageName(), code);
                // The plaintext is read as device id, then @, then package name; a string without
                // @ yields one element and index 1 throws ArrayIndexOutOfBoundsException.
                String[] myDecData = decStr.split("@");

                // A package name other than this app's gives error code 2468, sign-out and exit.
                if (myDecData[1].equals(getPackageName())) {
                    device_id = myDecData[0];
                } else {
                    showErrorDialog("Zo Stream ah hian dik lo hmuh a ni a, error code hmang hian report thlen rawh", "2468");
                    mAuth.signOut();
                    super.onBackPressed();
                    finish();
                }

            } catch (GeneralSecurityException ex) {
                ex.printStackTrace();
            }
        } else {
            showErrorDialog("Zo Stream ah hian dik lo hmuh a ni a, error code hmang hian report thlen rawh", "1240");
            mAuth.signOut();
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Fills the shared error dialog and shows it; the code is prefixed, so 1240 appears as Error
     * Code: ZS_1240. It is not cancelable, so only its button closes it.
     */
    private void showErrorDialog(String message, String errorCode) {
        error_dialog.setContentView(R.layout.error_dialog);
        error_dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        error_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        error_dialog.setCancelable(false);

        TextView errCode = error_dialog.findViewById(R.id.error_code);
        TextView errTxt = error_dialog.findViewById(R.id.error_txt);
        TextView errBtn = error_dialog.findViewById(R.id.error_dia_btn);

        errTxt.setText(message);
        errCode.setText("Error Code: ZS_" + errorCode);

        errBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                error_dialog.dismiss();
            }
        });

        error_dialog.show();
    }

    /**
     * Same pattern as showErrorDialog with the warning layout and no code; the text is whatever
     * the caller passes, usually warning_text.
     */
    private void showWarningDialog(String text) {
        warning_dialog.setContentView(R.layout.warning_dialog);
        warning_dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        warning_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        warning_dialog.setCancelable(false);

        TextView errTxt = warning_dialog.findViewById(R.id.warning_txt);
        TextView errBtn = warning_dialog.findViewById(R.id.warning_dia_btn);

        errTxt.setText(text);

        errBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warning_dialog.dismiss();
            }
        });

        warning_dialog.show();
    }
}
