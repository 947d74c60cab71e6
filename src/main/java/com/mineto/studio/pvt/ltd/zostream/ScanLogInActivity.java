/*
 * Runs a QR-code sign-in that checks the app, then the user account and subscription, and last the
 * device slot before saving a shared-user session and opening MainActivity. onCreate opens the
 * scanner at once, and onStart reads mId from a local encrypted text file. A scanned code runs
 * through validateCode, checkSum, checkUser, checkUserLogin and checkSubPlan in that order, each
 * started from the success callback of the one before it, and ends in checkUserProfile or
 * addDeviceId. The methods pass data through fields rather than parameters: id (from the otp
 * document), mId (from the local file), three (from the decrypted code) and subP. Any failed check
 * shows a warning or error dialog whose button closes the activity, or sends the user to
 * UserBlockActivity.
 */
package com.mineto.studio.pvt.ltd.zostream;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;
import com.scottyab.aescrypt.AESCrypt;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ScanLogInActivity extends AppCompatActivity {

    /**
     * sharedPreferences1 is the "wel_user" file that gets the "wel_user" marker and "userID" after
     * a sign-in succeeds; sharedPreferences3 is the "b" file where the block paths write "block"
     * under key "b".
     */
    SharedPreferences sharedPreferences1,sharedPreferences3;

    FirebaseFirestore firebaseFirestore;
    FirebaseAuth mAuth;

    /**
     * Each dialog is created once in onCreate and reused: every branch calls setContentView again
     * and binds a new click listener before show(), so a dialog's content and button action are
     * those of the last branch that showed it.
     */
    Dialog loading_dialog, error_dialog, warning_dialog;
    DatabaseReference databaseReference;

    /**
     * id is the "d" field of the matched otp document and serves as the document ID in the user,
     * device and otp collections; mId is read from the local file in onStart and is the value
     * stored in or compared against device slots; one to five hold the "@"-separated parts of the
     * decrypted code.
     */
    String mId, id, one, two, three, four, five, subP, warning_text;
    String[] code;


    /**
     * Registered in a field initializer so that the launcher exists before the activity reaches
     * the started state, which registerForActivityResult requires; a non-null scan result starts
     * the validation chain.
     */
    ActivityResultLauncher<ScanOptions> barlauncher = registerForActivityResult(new ScanContract(), result -> {
        if (result.getContents() != null) {
            validateCode(result.getContents());
        } else {
            // Null contents is what ScanContract reports when the scanner closes without reading a
            // code; the error dialog's button signs out and closes this screen.
            error_dialog.setContentView(R.layout.error_dialog);
            error_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            error_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            error_dialog.setCancelable(false);

            TextView error_code = error_dialog.findViewById(R.id.error_code);
            TextView error_txt = error_dialog.findViewById(R.id.error_txt);
            TextView error_btn = error_dialog.findViewById(R.id.error_dia_btn);

            error_txt.setText("QR Code a dik lo");
            error_code.setText("Error Code: ZS_2391");

            error_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    error_dialog.dismiss();
                    // Signing out before finishing means a cancelled scan never leaves a signed-in
                    // account behind on this path.
                    mAuth.signOut();
                    ScanLogInActivity.super.onBackPressed();
                    ScanLogInActivity.this.finish();
                }
            });

            error_dialog.show();
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireNonNull makes onCreate throw if the theme provides no support action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();
        setContentView(R.layout.activity_scan_log_in);

        mAuth = FirebaseAuth.getInstance();
        firebaseFirestore = FirebaseFirestore.getInstance();
        databaseReference = FirebaseDatabase.getInstance().getReference();
        sharedPreferences1 = getSharedPreferences("wel_user", MODE_PRIVATE);
        sharedPreferences3 = getSharedPreferences("b", MODE_PRIVATE);


        loading_dialog = new Dialog(this);
        error_dialog = new Dialog(this);
        warning_dialog = new Dialog(this);

        // Scanner settings: a beep on a successful read, orientation locked, and CaptureAct as the
        // capture screen; the prompt tells the user that the volume-up key turns on the flash.
        ScanOptions scanOptions = new ScanOptions();
        scanOptions.setPrompt("Volume up to flash on");
        scanOptions.setBeepEnabled(true);
        scanOptions.setOrientationLocked(true);
        scanOptions.setCaptureActivity(CaptureAct.class);
        // The scanner opens as soon as the activity is created, so this screen has no idle state;
        // its result comes back through barlauncher.
        barlauncher.launch(scanOptions);

    }


    /**
     * Takes the raw scanned text, finds the otp document whose "k" field equals it, decrypts that
     * text, and checks the time window and package name before checkSum is called. The loading
     * dialog shown first stays up across the asynchronous calls that follow and is dismissed by
     * whichever branch ends the flow.
     */
    private void validateCode(String code_original) {

        loading_dialog.setContentView(R.layout.loading_dialog);
        loading_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loading_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loading_dialog.setCancelable(false);
        loading_dialog.show();

        // The query already filters on "k", so an empty result means no such code exists and gets
        // its own warning, which, unlike the later ones, doesn't delete any OTP.
        firebaseFirestore.collection("otp").whereEqualTo("k", code_original).get().addOnSuccessListener(task -> {
            if (!task.isEmpty()) {
                boolean check = false;
                String otp_code_original = null, otp_code_key = null;
                // The loop repeats the "k" comparison, and if several documents match, the last
                // one wins, because each match overwrites otp_code_original, id and otp_code_key.
                for (DocumentSnapshot snapshot : task.getDocuments()) {
                    if (Objects.equals(snapshot.get("k"), code_original)) {
                        otp_code_original = Objects.requireNonNull(snapshot.get("d")).toString();
                        // id is the "d" field, not the Firestore document ID; the user, device and
                        // otp lookups later all use this value as a document ID.
                        id = otp_code_original;
                        otp_code_key = Objects.requireNonNull(snapshot.get("k")).toString();
                        check = true;
                    }
                }

                if (check) {
                    try {
                        // AESCrypt.decrypt takes the password first and the Base64 ciphertext
                        // second, so the "d" field acts as the password and the scanned "k" text
                        // is the ciphertext.
                        String plainText = AESCrypt.decrypt(Objects.requireNonNull(otp_code_original), otp_code_key);
                        // The plain text must hold at least five "@"-separated parts: one and two
                        // are dates in the date_pattern_with_sec format, three names the user
                        // document the block path updates, and five must equal this app's package
                        // name.
                        code = plainText.split("@");

                        one = code[0];
                        two = code[1];
                        three = code[2];
                        four = code[3];
                        five = code[4];

                        // The current time is formatted and parsed again with the same pattern, so
                        // it has the same precision as the two parsed bounds before they are
                        // compared.
                        SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.date_pattern_with_sec));
                        String date = sdf.format(Calendar.getInstance().getTime());
                        Date otp_start, c_date, otp_end;

                        try {
                            otp_start = sdf.parse(one);
                            c_date = sdf.parse(date);
                            otp_end = sdf.parse(two);

                            // check1 <= 0 means the start is not after now, and check2 >= 0 means
                            // the end is not before now, so both bounds are inclusive. With one =
                            // 10:00:00, two = 10:05:00 and now 10:03:00, the code passes; at
                            // 10:05:01 check2 is negative and the expiry warning appears.
                            int check1 = Objects.requireNonNull(otp_start).compareTo(c_date);
                            int check2 = Objects.requireNonNull(otp_end).compareTo(c_date);

                            if (check1 <= 0 && check2 >= 0) {
                                // Only a code whose fifth part equals getPackageName() goes on to
                                // the server-side checksum check; any other value gets the ZS_2031
                                // error dialog, whose button signs out.
                                if (five.equals(getPackageName()) ) {
                                    checkSum();
                                } else {
                                    error_dialog.setContentView(R.layout.error_dialog);
                                    error_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    error_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    error_dialog.setCancelable(false);

                                    TextView error_code = error_dialog.findViewById(R.id.error_code);
                                    TextView error_txt = error_dialog.findViewById(R.id.error_txt);
                                    TextView error_btn = error_dialog.findViewById(R.id.error_dia_btn);

                                    error_txt.setText("QR Code diktak hmang rawh");
                                    error_code.setText("Error Code: ZS_" + "2031");

                                    error_btn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            error_dialog.dismiss();
                                            mAuth.signOut();
                                            ScanLogInActivity.super.onBackPressed();
                                            ScanLogInActivity.this.finish();
                                        }
                                    });

                                    error_dialog.show();
                                }

                            } else {
                                // This branch handles a code outside its time window; the button
                                // calls deleteOTP so the expired code's document is removed before
                                // the screen closes.
                                loading_dialog.dismiss();
                                warning_text = "I QR Code scan hi a hman theih tawh loh";

                                warning_dialog.setContentView(R.layout.warning_dialog);
                                warning_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                warning_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                warning_dialog.setCancelable(false);

                                TextView warning_txt = warning_dialog.findViewById(R.id.warning_txt);
                                TextView warning_btn = warning_dialog.findViewById(R.id.warning_dia_btn);
                                warning_txt.setText(warning_text);

                                warning_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        deleteOTP();
                                        warning_dialog.dismiss();
                                        ScanLogInActivity.super.onBackPressed();
                                        ScanLogInActivity.this.finish();
                                    }
                                });
                                warning_dialog.show();
                            }
                        } catch (ParseException e) {
                            throw new RuntimeException(e);
                        }

                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Reached only when the query returned documents but none had a "k" equal to
                    // the scan; it shows the same text as the expired case and also deletes.
                    loading_dialog.dismiss();
                    warning_text = "I QR Code scan hi a hman theih tawh loh";

                    warning_dialog.setContentView(R.layout.warning_dialog);
                    warning_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    warning_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    warning_dialog.setCancelable(false);

                    TextView warning_txt = warning_dialog.findViewById(R.id.warning_txt);
                    TextView warning_btn = warning_dialog.findViewById(R.id.warning_dia_btn);
                    warning_txt.setText(warning_text);

                    warning_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteOTP();
                            warning_dialog.dismiss();
                            ScanLogInActivity.super.onBackPressed();
                            ScanLogInActivity.this.finish();
                        }
                    });
                    warning_dialog.show();
                }

            } else {
                // The query found no document with this "k"; the button only closes the screen,
                // because there is no id to delete.
                loading_dialog.dismiss();
                warning_text = "Log In code a awm lo";

                warning_dialog.setContentView(R.layout.warning_dialog);
                warning_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                warning_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                warning_dialog.setCancelable(false);

                TextView warning_txt = warning_dialog.findViewById(R.id.warning_txt);
                TextView warning_btn = warning_dialog.findViewById(R.id.warning_dia_btn);
                warning_txt.setText(warning_text);

                warning_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        warning_dialog.dismiss();
                        ScanLogInActivity.super.onBackPressed();
                        ScanLogInActivity.this.finish();
                    }
                });

                warning_dialog.show();
            }

        }).addOnFailureListener(e -> {
            // A failed query ends the same way as an empty one: a warning whose button closes the
            // screen.
            loading_dialog.dismiss();
            warning_text = "Log In code a awm lo";

            warning_dialog.setContentView(R.layout.warning_dialog);
            warning_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            warning_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            warning_dialog.setCancelable(false);

            TextView warning_txt = warning_dialog.findViewById(R.id.warning_txt);
            TextView warning_btn = warning_dialog.findViewById(R.id.warning_dia_btn);
            warning_txt.setText(warning_text);

            warning_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    warning_dialog.dismiss();
                    ScanLogInActivity.super.onBackPressed();
                    ScanLogInActivity.this.finish();
                }
            });

            warning_dialog.show();
        });

    }

    /**
     * Compares a checksum of the installed APK with the "k" value of each child under the
     * "checkSum" node in the Realtime Database. A match continues to checkUser, and no match
     * deactivates the account and blocks it on this device.
     */
    private void checkSum() {
        // addValueEventListener stays registered after the first callback, so each later change
        // under "checkSum" runs this body again for as long as the listener is attached.
        databaseReference.child("checkSum").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot datasnapshot) {
                try {

                    String packageName = getPackageName();
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
                    // sourceDir is the path of the installed APK, and that file is the input to
                    // the checksum.
                    String sourceDir = packageInfo.applicationInfo.sourceDir;

                    boolean x = false;
                    for (DataSnapshot snapshot : datasnapshot.getChildren()) {

                        // The checksum is recomputed once per child, so its cost grows with the
                        // number of entries under "checkSum".
                        String checkSum = Keimahni.calculateChecksum(sourceDir);

                        // x turns true if any child's "k" equals the checksum; a child with no "k"
                        // value makes requireNonNull throw, and that NullPointerException is not
                        // one of the caught types.
                        if (Objects.requireNonNull(snapshot.child("k").getValue()).equals(checkSum)) {
                            x = true;
                        }
                    }

                    // With no children, x stays false, so an empty "checkSum" node sends every
                    // install to the block path.
                    if (x) {
                        checkUser();
                    } else {
                        loading_dialog.dismiss();
                        // three, taken from the decrypted code, chooses which user document gets
                        // isACActive set to false; the sign-out and the redirect run only after
                        // that write succeeds, and nothing is attached for a failed write.
                        firebaseFirestore.collection("user").
                                document(three).update(getString(R.string.isACActive), false)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void unused) {
                                        mAuth.signOut();
                                        // The "block" marker is written to the "b" preferences
                                        // file before UserBlockActivity opens, and finishAffinity
                                        // then removes this task's other activities from the back
                                        // stack.
                                        sharedPreferences3.edit().putString("b", "block").apply();

                                        startActivity(new Intent(ScanLogInActivity.this, UserBlockActivity.class));
                                        finishAffinity();
                                    }
                                });
                    }


                } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException |
                         IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

    }

    /**
     * Loads the user document named by id and requires that its "uid" field equals id and that its
     * isACActive field is true. An inactive account is blocked, while a missing document, a uid
     * that doesn't match or a failed read ends in the same warning.
     */
    private void checkUser() {
        firebaseFirestore.collection("user").document(id).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (documentSnapshot.exists()) {
                            // A user document is accepted only if its own "uid" field holds the
                            // same value used to look it up.
                            if (Objects.equals(documentSnapshot.get("uid"), id)) {

                                // Objects.equals with true only accepts a stored Boolean true; a
                                // missing field (null) or any other type counts as inactive and
                                // takes the block path.
                                if (Objects.equals(documentSnapshot.get(getString(R.string.isACActive)), true)) {
                                    checkUserLogin();
                                } else {
                                    // Same block sequence as the checksum mismatch, but with no
                                    // server write, because the account is already inactive.
                                    loading_dialog.dismiss();
                                    mAuth.signOut();
                                    sharedPreferences3.edit().putString("b", "block").apply();

                                    startActivity(new Intent(ScanLogInActivity.this, UserBlockActivity.class));
                                    finishAffinity();
                                }
                            } else {
                                // A "uid" that doesn't match shows the same text as a missing
                                // document and a failed read, and its button only closes the
                                // screen.
                                warning_text = "Account a luh theih loh";

                                warning_dialog.setContentView(R.layout.warning_dialog);
                                warning_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                warning_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                warning_dialog.setCancelable(false);

                                TextView warning_txt = warning_dialog.findViewById(R.id.warning_txt);
                                TextView warning_btn = warning_dialog.findViewById(R.id.warning_dia_btn);
                                warning_txt.setText(warning_text);

                                warning_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        warning_dialog.dismiss();
                                        ScanLogInActivity.super.onBackPressed();
                                        ScanLogInActivity.this.finish();
                                    }
                                });

                                warning_dialog.show();
                            }

                        } else {
                            warning_text = "Account a luh theih loh";

                            warning_dialog.setContentView(R.layout.warning_dialog);
                            warning_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            warning_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            warning_dialog.setCancelable(false);

                            TextView warning_txt = warning_dialog.findViewById(R.id.warning_txt);
                            TextView warning_btn = warning_dialog.findViewById(R.id.warning_dia_btn);
                            warning_txt.setText(warning_text);

                            warning_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    warning_dialog.dismiss();
                                    ScanLogInActivity.super.onBackPressed();
                                    ScanLogInActivity.this.finish();
                                }
                            });

                            warning_dialog.show();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        warning_text = "Account a luh theih loh";

                        warning_dialog.setContentView(R.layout.warning_dialog);
                        warning_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        warning_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        warning_dialog.setCancelable(false);

                        TextView warning_txt = warning_dialog.findViewById(R.id.warning_txt);
                        TextView warning_btn = warning_dialog.findViewById(R.id.warning_dia_btn);
                        warning_txt.setText(warning_text);

                        warning_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                warning_dialog.dismiss();
                                ScanLogInActivity.super.onBackPressed();
                                ScanLogInActivity.this.finish();
                            }
                        });
                        warning_dialog.show();
                    }
                });
    }

    /**
     * Reads the whole subscription collection and looks for the document whose id-field (the field
     * named by the R.string.id resource) equals id, storing its plan in subP for checkSubPlan.
     * With no match, or an empty collection, a warning appears and the OTP is deleted when it is
     * dismissed.
     */
    private void checkUserLogin() {
        // The filtering happens on the client, so every subscription document is downloaded on
        // each sign-in.
        firebaseFirestore.collection(getResources().getString(R.string.subscription)).get()
                .addOnSuccessListener(task -> {
                    if (!task.isEmpty()) {
                        boolean check = false;
                        for (DocumentSnapshot snapshot : task.getDocuments()) {
                            if (Objects.equals(snapshot.get(getResources().getString(R.string.id)), id)) {
                                // If several subscription documents match id, the plan of the last
                                // one read is kept; a matching document without the plan field
                                // makes requireNonNull throw.
                                subP = Objects.requireNonNull(snapshot.get(getResources().getString(R.string.sub_plan))).toString();
                                check = true;
                            }
                        }
                        if (!check) {
                            loading_dialog.dismiss();
                            warning_text = getString(R.string.login_tum_subscription_awm_lo);

                            warning_dialog.setContentView(R.layout.warning_dialog);
                            warning_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            warning_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            warning_dialog.setCancelable(false);

                            TextView warning_txt = warning_dialog.findViewById(R.id.warning_txt);
                            TextView warning_btn = warning_dialog.findViewById(R.id.warning_dia_btn);
                            warning_txt.setText(warning_text);

                            warning_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    deleteOTP();
                                    warning_dialog.dismiss();
                                    ScanLogInActivity.super.onBackPressed();
                                    ScanLogInActivity.this.finish();
                                }
                            });

                            warning_dialog.show();
                        } else {
                                // subP is passed in, but checkSubPlan also reads the field id, so
                                // both must be set before this call.
                                checkSubPlan(subP);
                        }
                    } else {
                        loading_dialog.dismiss();
                        warning_text = getString(R.string.login_tum_subscription_awm_lo);

                        warning_dialog.setContentView(R.layout.warning_dialog);
                        warning_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        warning_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        warning_dialog.setCancelable(false);

                        TextView warning_txt = warning_dialog.findViewById(R.id.warning_txt);
                        TextView warning_btn = warning_dialog.findViewById(R.id.warning_dia_btn);
                        warning_txt.setText(warning_text);

                        warning_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteOTP();
                                warning_dialog.dismiss();
                                ScanLogInActivity.super.onBackPressed();
                                ScanLogInActivity.this.finish();
                            }
                        });

                        warning_dialog.show();
                    }
                }).addOnFailureListener(e -> {
                    // A failed subscription read closes the screen right away without a dialog;
                    // the loading dialog was never dismissed on this path.
                    super.onBackPressed();
                    ScanLogInActivity.this.finish();
                });
    }

    /**
     * Applies the device limit of each plan using the device document named by id, whose slot
     * fields are named by the d1 to d4 string resources. kar_khat_sub_plan allows only d1,
     * thla_khat_sub_plan allows d1 and d2, and kum_khat_sub_plan allows d1 to d4. A slot that
     * already holds mId lets the sign-in through, and otherwise the first empty slot after d1 gets
     * mId.
     */
    private void checkSubPlan(String subP) {
        firebaseFirestore.collection(getResources().getString(R.string.device)).document(id).get()
                .addOnSuccessListener(task -> {
                    // The plans are matched against string resources; a subP equal to none of them
                    // falls through all three branches, and nothing further runs.
                    if (subP.equals(getResources().getString(R.string.kar_khat_sub_plan))) {
                        // This plan never writes a slot here, so d1 has to be filled elsewhere;
                        // any device whose mId differs from d1 gets the "device full" warning.
                        if (Objects.requireNonNull(task.get(getResources().getString(R.string.d1))).toString().equals(mId)) {
                            checkUserProfile();
                        } else {
                            loading_dialog.dismiss();
                            warning_text = getString(R.string.kar_khat_subscription_plan_device_full);

                            warning_dialog.setContentView(R.layout.warning_dialog);
                            warning_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            warning_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            warning_dialog.setCancelable(false);

                            TextView warning_txt = warning_dialog.findViewById(R.id.warning_txt);
                            TextView warning_btn = warning_dialog.findViewById(R.id.warning_dia_btn);
                            warning_txt.setText(warning_text);

                            warning_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    deleteOTP();
                                    warning_dialog.dismiss();
                                    ScanLogInActivity.super.onBackPressed();
                                    ScanLogInActivity.this.finish();
                                }
                            });

                            warning_dialog.show();
                        }
                    } else if (subP.equals(getResources().getString(R.string.thla_khat_sub_plan))) {
                        if (Objects.requireNonNull(task.get(getResources().getString(R.string.d1))).toString().equals(mId)) {
                            checkUserProfile();
                        } else if (Objects.requireNonNull(task.get(getResources().getString(R.string.d2))).toString().equals(mId)) {
                            checkUserProfile();
                        } else {
                            // An empty string counts as a free slot, while a missing slot field
                            // makes requireNonNull throw instead of counting as free.
                            String d2 = Objects.requireNonNull(task.get(getResources().getString(R.string.d2))).toString();

                            if (d2.isEmpty()) {
                                addDeviceId(getResources().getString(R.string.d2));
                            } else {
                                loading_dialog.dismiss();
                                warning_text = getString(R.string.thla_khat_subscription_device_login_full);

                                warning_dialog.setContentView(R.layout.warning_dialog);
                                warning_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                warning_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                warning_dialog.setCancelable(false);

                                TextView warning_txt = warning_dialog.findViewById(R.id.warning_txt);
                                TextView warning_btn = warning_dialog.findViewById(R.id.warning_dia_btn);
                                warning_txt.setText(warning_text);

                                warning_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        deleteOTP();
                                        warning_dialog.dismiss();
                                        ScanLogInActivity.super.onBackPressed();
                                        ScanLogInActivity.this.finish();
                                    }
                                });

                                warning_dialog.show();
                            }

                        }
                    } else if (subP.equals(getResources().getString(R.string.kum_khat_sub_plan))) {
                        // Slots are checked in order d1, d2, d3, d4, and the first empty one among
                        // d2 to d4 is filled, so a device with d2 free never reaches the d3 or d4
                        // checks.
                        if (Objects.requireNonNull(task.get(getResources().getString(R.string.d1))).toString().equals(mId)) {
                            checkUserProfile();
                        } else if (Objects.requireNonNull(task.get(getResources().getString(R.string.d2))).toString().equals(mId)) {
                            checkUserProfile();
                        } else {
                            String d2 = Objects.requireNonNull(task.get(getResources().getString(R.string.d2))).toString();

                            if (d2.isEmpty()) {
                                addDeviceId(getResources().getString(R.string.d2));
                            } else {
                                if (Objects.requireNonNull(task.get(getResources().getString(R.string.d3))).toString().equals(mId)) {
                                    checkUserProfile();
                                } else {
                                    // d3 is read only after d2 is known to be occupied by another
                                    // device.
                                    String d3 = Objects.requireNonNull(task.get(getResources().getString(R.string.d3))).toString();

                                    if (d3.isEmpty()) {
                                        addDeviceId(getResources().getString(R.string.d3));
                                    } else {
                                        if (Objects.requireNonNull(task.get(getResources().getString(R.string.d4))).toString().equals(mId)) {
                                            checkUserProfile();
                                        } else {
                                            String d4 = Objects.requireNonNull(task.get(getResources().getString(R.string.d4))).toString();

                                            if (d4.isEmpty()) {
                                                addDeviceId(getResources().getString(R.string.d4));
                                            } else {
                                                // All four slots belong to other devices, so sign-in
                                                // is refused and the OTP is deleted when the warning
                                                // is dismissed.
                                                loading_dialog.dismiss();
                                                warning_text = getString(R.string.kum_khat_subscription_device_login_full);

                                                warning_dialog.setContentView(R.layout.warning_dialog);
                                                warning_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                warning_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                warning_dialog.setCancelable(false);

                                                TextView warning_txt = warning_dialog.findViewById(R.id.warning_txt);
                                                TextView warning_btn = warning_dialog.findViewById(R.id.warning_dia_btn);
                                                warning_txt.setText(warning_text);

                                                warning_btn.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        deleteOTP();
                                                        warning_dialog.dismiss();
                                                        ScanLogInActivity.super.onBackPressed();
                                                        ScanLogInActivity.this.finish();
                                                    }
                                                });

                                                warning_dialog.show();
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }).addOnFailureListener(e -> {
                    super.onBackPressed();
                    ScanLogInActivity.this.finish();
                });
    }

    /**
     * Writes mId into the slot field named by d, and only after that write succeeds does it save
     * the session and open MainActivity.
     */
    private void addDeviceId(String d) {
        Map<String, Object> map = new HashMap<>();
        // update() changes only this one field of the device document, so the other slots keep
        // their values; the update fails if the device document does not exist.
        map.put(d, mId);

        firebaseFirestore.collection(getResources().getString(R.string.device)).document(id).update(map)
                .addOnSuccessListener(unused -> {
                    // deleteOTP is started here but not awaited, so the activity can finish before
                    // the delete completes.
                    deleteOTP();

                    // These are the same two values checkUserProfile saves: the "wel_user" marker
                    // and the userID that is later read as the signed-in user.
                    SharedPreferences.Editor editor = sharedPreferences1.edit();
                    editor.putString("wel_user", "Shared User");
                    editor.putString("userID", id);
                    editor.apply();

                    // finishAffinity removes this screen and the activities below it, so back from
                    // MainActivity doesn't return to the scanner.
                    startActivity(new Intent(ScanLogInActivity.this, MainActivity.class));
                    finishAffinity();
                }).addOnFailureListener(e -> {
                    // If the slot write fails, the device is not registered and no session is
                    // saved; the button only closes the screen.
                    loading_dialog.dismiss();
                    warning_text = "QR code tichiang thei lo";

                    warning_dialog.setContentView(R.layout.warning_dialog);
                    warning_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    warning_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    warning_dialog.setCancelable(false);

                    TextView warning_txt = warning_dialog.findViewById(R.id.warning_txt);
                    TextView warning_btn = warning_dialog.findViewById(R.id.warning_dia_btn);
                    warning_txt.setText(warning_text);

                    warning_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            warning_dialog.dismiss();
                            ScanLogInActivity.super.onBackPressed();
                            ScanLogInActivity.this.finish();
                        }
                    });

                    warning_dialog.show();
                });
    }

    /**
     * The last step when the device already holds a slot: it saves the same session values as
     * addDeviceId and opens MainActivity. This path does not call deleteOTP.
     */
    private void checkUserProfile() {
        loading_dialog.dismiss();
        SharedPreferences.Editor editor = sharedPreferences1.edit();
        editor.putString("wel_user", "Shared User");
        editor.putString("userID", id);
        editor.apply();

        startActivity(new Intent(ScanLogInActivity.this, MainActivity.class));
        finishAffinity();
    }

    /**
     * Deletes the otp document whose document ID equals id, the "d" value from validateCode. That
     * removes the scanned code only when the document is keyed by its own "d" value. The delete is
     * not awaited, and a failure is ignored.
     */
    private void deleteOTP() {
        firebaseFirestore.collection("otp").document(id).delete()
                .addOnSuccessListener(unused -> {
                });
    }

    /**
     * Each time the activity starts, reads the local text file, decrypts it with the package name
     * as the password and splits it on "@". Part 0 becomes mId and part 1 must equal the package
     * name. checkSubPlan and addDeviceId read mId, so this must have set it before a scan reaches
     * them.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (TextFileChecker.isTextFileExists(getString(R.string.file_create_path), getString(R.string.txt_path))) {

            String playerDetails = ReadPhoneState.readTextFile(getString(R.string.file_create_path), getString(R.string.txt_path));

            try {
                // The package name is the AES password and the file content is the ciphertext.
                String plainText = AESCrypt.decrypt(getPackageName(), playerDetails);
                String[] code = plainText.split("@");
                // The file must have at least two "@"-separated parts; a second part other than
                // the package name shows the ZS_2468 error, and its button signs out and finishes.
                if (!code[1].equals(getPackageName())) {
                    error_dialog.setContentView(R.layout.error_dialog);
                    error_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    error_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    error_dialog.setCancelable(false);

                    TextView error_code = error_dialog.findViewById(R.id.error_code);
                    TextView error_txt = error_dialog.findViewById(R.id.error_txt);
                    TextView error_btn = error_dialog.findViewById(R.id.error_dia_btn);

                    error_txt.setText("Zo Stream ah hian dik lo hmuh a ni, official app hmang rawh");
                    error_code.setText("Error Code: ZS_" + "2468");

                    error_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            error_dialog.dismiss();
                            mAuth.signOut();
                            ScanLogInActivity.super.onBackPressed();
                            ScanLogInActivity.this.finish();
                        }
                    });

                    error_dialog.show();
                } else {
                    // Only this branch assigns mId; if decryption fails or the file is missing,
                    // mId stays as it was, null on a first start.
                    mId = code[0];
                }

            } catch (GeneralSecurityException e) {
                // A decryption failure is only printed, so no dialog appears and the scan flow
                // continues without mId.
                e.printStackTrace();
            }
        } else {

            // When the file is missing, the ZS_1240 error dialog appears and its button signs out;
            // the scanner was already started in onCreate and can still return its result behind
            // this dialog.
            error_dialog.setContentView(R.layout.error_dialog);
            error_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            error_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            error_dialog.setCancelable(false);

            TextView error_code = error_dialog.findViewById(R.id.error_code);
            TextView error_txt = error_dialog.findViewById(R.id.error_txt);
            TextView error_btn = error_dialog.findViewById(R.id.error_dia_btn);

            error_txt.setText("Zo Stream ah hian dik lo hmuh a ni a, error code hmang hian report thlen rawh");
            error_code.setText("Error Code: ZS_" + "1240");

            error_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    error_dialog.dismiss();
                    mAuth.signOut();
                    ScanLogInActivity.super.onBackPressed();
                    ScanLogInActivity.this.finish();
                }
            });

            error_dialog.show();
        }

    }

    /**
     * Only delegates to the default back handling, the same call the dialog buttons make through
     * ScanLogInActivity.super.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
