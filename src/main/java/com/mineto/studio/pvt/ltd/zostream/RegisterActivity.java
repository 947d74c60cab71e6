/*
 * Registers a new email-and-password account and binds it to the device through an encrypted
 * marker file on shared storage. A tap on the register button runs userReg. userReg validates the
 * form and storage access, then runs createFolder, addTxt and addUser in that order, each calling
 * the next only on its success path. addTxt either decrypts an existing marker file or writes a
 * new one holding the Android ID, and passes the resulting id to addUser. addUser creates the
 * Firebase Auth user, then a Firestore user document, then a device document, before opening
 * ProfileEditActivity. The shared loading_dialog stays up across these asynchronous steps, and
 * warning_text carries whichever message showWarningDialog displays.
 */
package com.mineto.studio.pvt.ltd.zostream;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.scottyab.aescrypt.AESCrypt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class RegisterActivity extends AppCompatActivity {

    /**
     * The three form inputs, read again by addUser after validation, so their text at callback
     * time is what gets registered.
     */
    private EditText reg_email,reg_thuruk,reg_thuruk_nawn;
    private LinearLayout reg_btn;
    private FirebaseAuth mAuth;
    private static final int STORAGE_PERMISSION_CODE = 100;
    DatabaseReference databaseReference;
    /**
     * Created once in onCreate and reused; each show path calls setContentView again, so the
     * layout and listeners are rebuilt on every display.
     */
    Dialog loading_dialog,error_dialog,warning_dialog,policy_dialog;
    SharedPreferences sharedPreferences;
    FirebaseFirestore firebaseFirestore;
    /**
     * mId is the Settings.Secure.ANDROID_ID read in onCreate and written into a newly created
     * marker file; warning_text only holds the last message passed to showWarningDialog.
     */
    String mId,warning_text;
    private CheckBox reg_policy;
    TextView policy_txt;
    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * activity reaches STARTED. On return from the all-files-access settings screen (API 30+), a
     * still-missing grant shows a toast and finishAffinity closes the whole task. A granted access
     * does not resume registration; the user has to tap register again.
     */
    private final ActivityResultLauncher<Intent> storageActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                if (!Environment.isExternalStorageManager()){
                    Toast.makeText(RegisterActivity.this, "Permission pe rawh", Toast.LENGTH_SHORT).show();
                    finishAffinity();
                }
            }
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // requireNonNull throws at startup if the activity theme provides no action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();
        Window window =this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.profile_top));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            if (decor != null) {
                // Requests dark status bar icons so they stay visible over the profile_top colour
                // set just above.
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        mAuth = FirebaseAuth.getInstance();
        databaseReference = FirebaseDatabase.getInstance().getReference();
        // Written only after both Firestore writes in addUser succeed.
        sharedPreferences = getSharedPreferences("first_time_user",MODE_PRIVATE);
        firebaseFirestore = FirebaseFirestore.getInstance();
        mId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);

        loading_dialog = new Dialog(this);
        error_dialog = new Dialog(this);
        warning_dialog = new Dialog(this);
        policy_dialog = new Dialog(this);

        reg_email = findViewById(R.id.register_email);
        reg_thuruk = findViewById(R.id.register_thuruk);
        reg_thuruk_nawn = findViewById(R.id.register_thuruk_ziak_nawn);
        reg_btn = findViewById(R.id.reg_btn);
        reg_policy = findViewById(R.id.policy_reg_checkbox);
        policy_txt = findViewById(R.id.policy_reg_txt);
        // The only entry into the registration flow.
        reg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userReg();
            }
        });
        
        policy_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelable so back or an outside tap closes it; each of the three rows opens its
                // page in an external viewer through ACTION_VIEW.
                policy_dialog.setContentView(R.layout.policy_dialog);
                policy_dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
                policy_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                policy_dialog.setCancelable(true);
                LinearLayout policy,terms,refund;
                policy = policy_dialog.findViewById(R.id.log_dia_policy);
                terms = policy_dialog.findViewById(R.id.log_dia_terms);
                refund = policy_dialog.findViewById(R.id.log_dia_refund);
                policy.setOnClickListener(view1 -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://videoapp.example/privacy-policy/"));
                    startActivity(intent);
                });
                terms.setOnClickListener(view1 -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://videoapp.example/terms-condition/"));
                    startActivity(intent);
                });
                refund.setOnClickListener(view1 -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://videoapp.example/refund-and-cancellation/"));
                    startActivity(intent);
                });
                policy_dialog.show();
            }
        });
    }

    /**
     * Access on API 30+ means the all-files-access special permission; below that, both legacy
     * runtime permissions must be granted, and either one missing returns false.
     */
    public boolean checkPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int read = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            return write == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * The request's outcome arrives through storageActivityResultLauncher on API 30+ and through
     * onRequestPermissionsResult below that.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.fromParts("package", this.getPackageName(), null);
                intent.setData(uri);
                storageActivityResultLauncher.launch(intent);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                storageActivityResultLauncher.launch(intent);
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults follow the request order, so index 0 is WRITE_EXTERNAL_STORAGE and index 1
        // is READ_EXTERNAL_STORAGE. The app closes only when the first is denied and the second
        // granted. Every other outcome returns silently without re-running userReg.
        if (requestCode == STORAGE_PERMISSION_CODE) if (grantResults.length > 0) {
            boolean read_per = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean write_per = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            if (!read_per && write_per) {
                Toast.makeText(this, "Permission pe hmasa rawh", Toast.LENGTH_SHORT).show();
                finishAffinity();
            }
        }
    }

    /**
     * Checks run in a fixed order, and the first failing one shows its message and stops. The
     * match check precedes the length check. A 6-character password that matches its confirmation
     * fails the length check, because length <= 6 rejects it; a 7-character one passes.
     */
    private void userReg() {

        if (reg_email.getText().toString().isEmpty()){
            reg_email.setError(getResources().getString(R.string.email_ziak_rawh));
            warning_text = getString(R.string.email_ziak_rawh);
            showWarningDialog(warning_text);
        } else if (reg_thuruk.getText().toString().isEmpty()){
            reg_thuruk.setError(getResources().getString(R.string.thuruk_ziak_rawh));
            warning_text = getString(R.string.thuruk_ziak_rawh);
            showWarningDialog(warning_text);
        } else if (reg_thuruk_nawn.getText().toString().isEmpty()){
            reg_thuruk_nawn.setError(getResources().getString(R.string.thuruk_ziak_nawn));
            warning_text = getString(R.string.thuruk_ziak_nawn);
            showWarningDialog(warning_text);
        } else if (!reg_thuruk.getText().toString().equals(reg_thuruk_nawn.getText().toString())){
            warning_text = "Thuruk a in mil lo";
            showWarningDialog(warning_text);
        } else if (reg_thuruk.getText().toString().length() <= 6){
            warning_text = "Thuruk paruk(6) aia thui tur";
            showWarningDialog(warning_text);
        } else if (!reg_policy.isChecked()){
            //Check the Privacy Policy & terms condition first
            warning_text = "Kan privacy policy, terms and conditions & subscription policy-te i pawm loh chuan Login a theih loh";
            showWarningDialog(warning_text);
        } else {
            // The non-cancelable loading dialog blocks further taps while the folder, file and
            // network steps run.
            if (checkPermission()) {
                loading_dialog.setContentView(R.layout.loading_dialog);
                loading_dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
                loading_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                loading_dialog.setCancelable(false);
                loading_dialog.show();
                createFolder();
            } else {
                requestPermission();
            }
        }
    }
    /**
     * Produces the id handed to addUser: either the one stored in an existing marker file, or mId
     * after writing a new file. The AESCrypt password is the package name in both directions, so
     * only a file encrypted with that same password decrypts.
     */
    private void addTxt(){

        String textfilename = getString(R.string.txt_path);
        String folder = getString(R.string.file_create_path);
        File textfile = new File(Environment.getExternalStorageDirectory()+folder, textfilename);
        try {
            // With an existing file, its content is decrypted and the part after '@' must equal
            // the package name; otherwise the loading dialog closes and the error dialog shows
            // code ZS_2468.
            if (TextFileChecker.isTextFileExists(getString(R.string.file_create_path), getString(R.string.txt_path))){
                String encrypted_data = ReadPhoneState.readTextFile(getString(R.string.file_create_path), getString(R.string.txt_path));
                String decryptedMsg;
                try {
                    decryptedMsg = AESCrypt.decrypt(getPackageName(), encrypted_data);
                    // Stored as "<device id>@<package name>"
                    String[] parts = decryptedMsg.split("@");
                    // Decrypted text without an '@' makes parts[1] throw; the outer catch only
                    // prints it, leaving the loading dialog shown.
                    if (parts[1].equals(getPackageName())){
                        addUser(parts[0]);
                    } else {
                        loading_dialog.dismiss();
                        showErrorDialog("Zo Stream ah hian dik lo hmuh a ni, official app hmang rawh","2468");
                    }
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }

            } else {
                // createNewFile returns false when the file already exists or cannot be made, and
                // that case shows the retry warning.
                if (textfile.createNewFile()){
                    // The written plaintext joins mId and the package name with the at_sign
                    // string, matching what the read branch splits on.
                    String n = mId+getString(R.string.at_sign)+getPackageName();
                    String encryptedMsg = AESCrypt.encrypt(getPackageName(), n);
                    try (FileOutputStream fos = new FileOutputStream(textfile)) {
                        fos.write(encryptedMsg.getBytes());
                        fos.close();
                        // addUser runs only after the encrypted bytes are written. A write
                        // IOException is just logged and leaves the loading dialog up.
                        addUser(mId);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.i("", "Failed to create text file.");
                    }
                } else {
                    loading_dialog.dismiss();
                    warning_text = getString(R.string.ti_nawn_leh_rawh);
                    showWarningDialog(warning_text);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Ensures the ".zostream" folder exists at the root of external storage before addTxt touches
     * the marker file.
     */
    private void createFolder() {
        File folder = new File(Environment.getExternalStorageDirectory(),".zostream");
        if (folder.exists()){
            addTxt();
        } else {
            loading_dialog.setContentView(R.layout.loading_dialog);
            loading_dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
            loading_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loading_dialog.setCancelable(false);
            loading_dialog.show();
            // mkdirs returning false dismisses the loading dialog and shows a toast, so no account
            // is created on that path.
            if (folder.mkdirs()){
                addTxt();
            } else {
                loading_dialog.dismiss();
                Toast.makeText(this, "Ti nawn leh rawh", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * id comes from addTxt: the decrypted device id for an existing marker file, or mId for a new
     * one.
     */
    private void addUser(final String id){
        String email = reg_email.getText().toString();
        String thuruk = reg_thuruk.getText().toString();
        
        mAuth.createUserWithEmailAndPassword(email, thuruk).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                // A successful createUserWithEmailAndPassword signs the new user in, which is what
                // lets getCurrentUser() supply the uid used below.
                if (task.isSuccessful()){
                    String pattern = getResources().getString(R.string.date_pattern_with_sec);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
                    String createdDate = simpleDateFormat.format(Calendar.getInstance().getTime());
                    String cu = Objects.requireNonNull(mAuth.getCurrentUser()).getUid();

                    // Profile text fields start as the literal string "null" and isAccountComplete
                    // as false. The document is keyed by the new uid in the "user" collection, and
                    // created_date uses the date_pattern_with_sec format.
                    Map<String, Object> map = new HashMap<>();
                    map.put("uid", cu);
                    map.put("edit_date", "null");
                    map.put("img", "null");
                    map.put("name", "null");
                    map.put("veng", "null");
                    map.put("khua", "null");
                    map.put("isAccountComplete",false);
                    map.put(getString(R.string.isACActive),true);
                    map.put("wa", "null");
                    map.put("created_date", createdDate);
                    map.put("call", "null");
                    map.put("mail", reg_email.getText().toString());
                    // The device document is written only after the user document succeeds; a
                    // failure at either write hides the loading dialog and shows the retry
                    // warning, while the Auth account already exists.
                    firebaseFirestore.collection("user").document(mAuth.getCurrentUser().getUid()).set(map).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            Map<String, Object> device = new HashMap<>();
                            // d1 receives the id from addTxt, and d2 to d4 start as empty strings.
                            device.put("d1",id);
                            device.put("d2","");
                            device.put("d3","");
                            device.put("d4","");
                            firebaseFirestore.collection(getResources().getString(R.string.device)).document(Objects.requireNonNull(mAuth.getCurrentUser()).getUid()).set(device).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void unused) {
                                    // Success stores "q" under first_time_user, then opens
                                    // ProfileEditActivity with the email as extra "m".
                                    // finishAffinity removes this activity's task so back does not
                                    // return to registration.
                                    loading_dialog.hide();
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("first_time_user","q");
                                    editor.apply();
                                    Intent intent = new Intent(RegisterActivity.this, ProfileEditActivity.class).putExtra("img","null").putExtra("m",reg_email.getText().toString());
                                    startActivity(intent);
                                    finishAffinity();
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    loading_dialog.hide();
                                    warning_text = getString(R.string.ti_nawn_leh_rawh);
                                    showWarningDialog(warning_text);
                                }
                            });
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            loading_dialog.hide();
                            warning_text = getString(R.string.ti_nawn_leh_rawh);
                            showWarningDialog(warning_text);
                        }
                    });

                } else {
                    // On a failed Auth task both this branch and the failure listener below run,
                    // so the reused warning_dialog is set twice; only this branch dismisses the
                    // loading dialog.
                    loading_dialog.dismiss();
                    warning_text = "Register a theih loh!";
                    showWarningDialog(warning_text);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                warning_text = "Register a theih loh!";
                showWarningDialog(warning_text);
            }
        });
    }
    /**
     * Non-cancelable, so only its button closes it; error_code is shown prefixed with "ZS_", for
     * example "2468" becomes "Error Code: ZS_2468".
     */
    private void showErrorDialog(String warning, String error_code){
        error_dialog.setContentView(R.layout.error_dialog);
        error_dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        error_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        error_dialog.setCancelable(false);

        TextView e_code,e_txt,close_btn;
        e_code = error_dialog.findViewById(R.id.error_code);
        e_txt = error_dialog.findViewById(R.id.error_txt);
        close_btn = error_dialog.findViewById(R.id.error_dia_btn);
        e_txt.setText(warning);
        e_code.setText("Error Code: ZS_"+error_code);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                error_dialog.dismiss();
            }
        });
        error_dialog.show();
    }
    /**
     * Non-cancelable and closed only by its button. Calling it again while it is open re-sets the
     * same dialog's content instead of stacking a second one.
     */
    private void showWarningDialog(String warning) {
        warning_dialog.setContentView(R.layout.warning_dialog);
        warning_dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        warning_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        warning_dialog.setCancelable(false);

        TextView e_txt,close_btn;
        e_txt = warning_dialog.findViewById(R.id.warning_txt);
        close_btn = warning_dialog.findViewById(R.id.warning_dia_btn);
        e_txt.setText(warning);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                warning_dialog.dismiss();
            }
        });
        warning_dialog.show();
    }
}
