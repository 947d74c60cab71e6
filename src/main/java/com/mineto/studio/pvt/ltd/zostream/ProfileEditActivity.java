/*
 * Lets the signed-in user fill in or edit their profile, then writes it to the Firestore "user"
 * document whose id is their uid. The "img" intent extra picks the mode. The literal string "null"
 * means first-time setup: only the email is fetched from Firestore, and a picked picture is
 * required. Any other value pre-fills the fields from the extras and reuses that URL as the
 * picture. On save, the fields are checked in order. A newly picked picture is uploaded to Storage
 * first, and then createData writes the map, records two preference files and restarts at
 * MainActivity.
 */
package com.mineto.studio.pvt.ltd.zostream;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class ProfileEditActivity extends AppCompatActivity {

    TextInputEditText profile_hming, profile_email, profile_phone, profile_veng, profile_khua;
    CircleImageView imageView;


    private FirebaseAuth mAuth;
    Intent intent;
    Button save_data_btn;
    FirebaseFirestore firebaseFirestore;
    private DatabaseReference databaseReference;
    private SharedPreferences sharedPreferences;
    private SharedPreferences welSharedPreferences;
    public ProgressDialog progressDialog;
    FirebaseStorage storage;
    StorageReference storageReference;

    /**
     * Picture URL written under "img" by createData. It is set from the "img" extra in edit mode
     * or from the upload result in uploadImage. In first-time mode it stays unset until an upload
     * succeeds.
     */
    String downloadUrl;

    /**
     * Request code passed to the chooser in selectImage and matched again in onActivityResult.
     */
    private final int PICK_IMAGE_REQUEST = 22;

    /**
     * Stays null until the user picks an image. Whether it is null decides if saving uploads a new
     * picture or writes data directly.
     */
    private Uri filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_edit);

        // requireNonNull throws if the theme supplies no action bar, so the layout assumes one
        // exists.
        Objects.requireNonNull(getSupportActionBar()).hide();

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.layer1));
        // The light-status-bar flag, which gives dark icons over the layer1 colour, only exists
        // from API 23, so older devices keep only the colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View view = this.getWindow().getDecorView();
            if (view != null) {
                view.setSystemUiVisibility(view.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        intent = getIntent();
        databaseReference = FirebaseDatabase.getInstance().getReference();
        mAuth = FirebaseAuth.getInstance();
        firebaseFirestore = FirebaseFirestore.getInstance();
        // Both preference files are written by createData after a successful save.
        sharedPreferences = getSharedPreferences("first_time_user", 0);
        welSharedPreferences = getSharedPreferences("wel_user", 0);

        // get the Firebase storage reference
        storage = FirebaseStorage.getInstance();
        storageReference = storage.getReference();

        save_data_btn = findViewById(R.id.save_data_btn);
        profile_hming = findViewById(R.id.profile_name);
        profile_email = findViewById(R.id.profile_email);
        profile_phone = findViewById(R.id.profile_phone);
        profile_khua = findViewById(R.id.profile_khua);
        profile_veng = findViewById(R.id.profile_veng);
        imageView = findViewById(R.id.profile_image);

        // The email is shown but never editable, and createData does not send it back, so the
        // stored mail field is left as it is.
        profile_email.setEnabled(false);

        // Mode switch: anything other than the literal "null" means an existing profile whose
        // values arrive through the extras "hming", "m", "ph", "khua" and "veng".
        if (!intent.getStringExtra("img").equals("null")) {
            profile_hming.setText(intent.getStringExtra("hming"));
            profile_email.setText(intent.getStringExtra("m"));
            profile_phone.setText(intent.getStringExtra("ph"));
            profile_khua.setText(intent.getStringExtra("khua"));
            profile_veng.setText(intent.getStringExtra("veng"));
            downloadUrl = intent.getStringExtra("img");
            Picasso.get().load(downloadUrl).into(imageView);
        } else {
            // In first-time mode, only the email field is filled, from Firestore; the other fields
            // start empty.
            checkUser();
        }

        imageView.setOnClickListener(v -> {

            // below line is use to pick the image.
            selectImage();
        });


        save_data_btn.setOnClickListener(v -> {

            // First-time save requires a picked picture before any text is checked. Each else-if
            // stops at the first empty field and marks only that one, so the user fixes errors one
            // at a time.
            if (intent.getStringExtra("img").equals("null")) {
                if (filePath == null) {
                    Toast.makeText(ProfileEditActivity.this, getResources().getString(R.string.thlalak_thlang_hmasa_rawh), Toast.LENGTH_LONG).show();
                } else if (Objects.requireNonNull(profile_hming.getText()).toString().isEmpty()) {
                    profile_hming.setError(getResources().getString(R.string.hming_ziak_rawh));
                } else if (Objects.requireNonNull(profile_email.getText()).toString().isEmpty()) {
                    profile_email.setError(getResources().getString(R.string.email_ziak_rawh));
                } else if (Objects.requireNonNull(profile_phone.getText()).toString().isEmpty()) {
                    profile_phone.setError(getResources().getString(R.string.phone_number_ziak_rawh));
                } else if (Objects.requireNonNull(profile_khua.getText()).toString().isEmpty()) {
                    profile_khua.setError(getResources().getString(R.string.khaw_hming_ziak_rawh));
                } else if (Objects.requireNonNull(profile_veng.getText()).toString().isEmpty()) {
                    profile_veng.setError(getResources().getString(R.string.veng_hming_ziak_rawh));
                } else {
                    uploadImage();
                }
            } else {
                // Edit mode with a new picture uploads it first, and uploadImage then calls
                // createData. Without a new picture, createData runs directly and keeps the
                // existing downloadUrl.
                if (filePath != null) {
                    if (Objects.requireNonNull(profile_hming.getText()).toString().isEmpty()) {
                        profile_hming.setError(getResources().getString(R.string.hming_ziak_rawh));
                    } else if (Objects.requireNonNull(profile_email.getText()).toString().isEmpty()) {
                        profile_email.setError(getResources().getString(R.string.email_ziak_rawh));
                    } else if (Objects.requireNonNull(profile_phone.getText()).toString().isEmpty()) {
                        profile_phone.setError(getResources().getString(R.string.phone_number_ziak_rawh));
                    } else if (Objects.requireNonNull(profile_khua.getText()).toString().isEmpty()) {
                        profile_khua.setError(getResources().getString(R.string.khaw_hming_ziak_rawh));
                    } else if (Objects.requireNonNull(profile_veng.getText()).toString().isEmpty()) {
                        profile_veng.setError(getResources().getString(R.string.veng_hming_ziak_rawh));
                    } else {
                        uploadImage();
                    }
                } else if (Objects.requireNonNull(profile_hming.getText()).toString().isEmpty()) {
                    profile_hming.setError(getResources().getString(R.string.hming_ziak_rawh));
                } else if (Objects.requireNonNull(profile_email.getText()).toString().isEmpty()) {
                    profile_email.setError(getResources().getString(R.string.email_ziak_rawh));
                } else if (Objects.requireNonNull(profile_phone.getText()).toString().isEmpty()) {
                    profile_phone.setError(getResources().getString(R.string.phone_number_ziak_rawh));
                } else if (Objects.requireNonNull(profile_khua.getText()).toString().isEmpty()) {
                    profile_khua.setError(getResources().getString(R.string.khaw_hming_ziak_rawh));
                } else if (Objects.requireNonNull(profile_veng.getText()).toString().isEmpty()) {
                    profile_veng.setError(getResources().getString(R.string.veng_hming_ziak_rawh));
                } else {
                    createData();
                }
            }

        });
    }

    /**
     * Queries the "user" collection for documents whose uid matches the current user, showing a
     * non-cancelable spinner held in the shared progressDialog field. The spinner is hidden on
     * both success and failure. If several documents match, the last one in the loop sets the
     * email.
     */
    private void checkUser() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.nghak_lawk_rawh));
        progressDialog.setCancelable(false);
        progressDialog.show();
        firebaseFirestore.collection("user").whereEqualTo("uid", Objects.requireNonNull(mAuth.getCurrentUser()).getUid()).get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                if (!queryDocumentSnapshots.isEmpty()) {
                    List<DocumentSnapshot> list = queryDocumentSnapshots.getDocuments();
                    for (DocumentSnapshot d : list) {
                        if (Objects.equals(d.get("uid"), Objects.requireNonNull(mAuth.getCurrentUser()).getUid())) {
                            // requireNonNull throws if a matching document has no "mail" field.
                            profile_email.setText(Objects.requireNonNull(d.get("mail")).toString());
                        }
                    }

                }
                progressDialog.hide();
            }
        }).addOnFailureListener(e -> progressDialog.hide());
    }

    /**
     * This local dialog shadows the progressDialog field, so createData's later spinner is a
     * separate dialog.
     */
    private void uploadImage() {
        ProgressDialog progressDialog
                = new ProgressDialog(this);
        progressDialog.setTitle("Profile");
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Saving...");
        progressDialog.show();

        // A random UUID names each upload, so every save creates a new Storage object rather than
        // overwriting the old picture.
        final StorageReference ref
                = storageReference
                .child(
                        "Profile Picture/"
                                + UUID.randomUUID().toString());

        // adding listeners on upload
        // or failure of image
        ref.putFile(filePath)
                .continueWithTask(task -> {
                    // Rethrowing makes the chained task fail, so getDownloadUrl is skipped and the
                    // failure listener below runs instead.
                    if (!task.isSuccessful()) {
                        // Handle unsuccessful uploads
                        throw Objects.requireNonNull(task.getException());
                    }

                    // Continue with the task to get the download URL
                    return ref.getDownloadUrl();
                }).addOnCompleteListener(task -> {
                    // Only the success case acts here; a failed upload or URL fetch reaches
                    // addOnFailureListener, which shows the error message.
                    if (task.isSuccessful()) {
                        Uri downloadUri = task.getResult();
                        downloadUrl = (downloadUri).toString();
                        progressDialog.hide();
                        createData();
                    }
                })
                .addOnFailureListener(e -> {

                    // Error, Image not uploaded
                    progressDialog.hide();
                    Toast.makeText(ProfileEditActivity.this, "Failed" + e.getMessage(), Toast.LENGTH_SHORT).show();
                });
    }

    /**
     * Writes the profile with update(), which changes only the listed fields and fails if the user
     * document does not already exist. A failure shows a retry toast and leaves the user on this
     * screen.
     */
    private void createData() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.nghak_lawk_rawh));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The timestamp uses the pattern from the date_pattern_with_sec resource and the device's
        // local time and locale.
        final String date_time_n = new SimpleDateFormat(getResources().getString(R.string.date_pattern_with_sec)).format(Calendar.getInstance().getTime());
        // Despite the name, this holds the user's uid; it is both the document id and the "uid"
        // field.
        String versionCode = Objects.requireNonNull(mAuth.getCurrentUser()).getUid();
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", versionCode);
        map.put("edit_date", date_time_n);
        map.put("img", downloadUrl);
        map.put("isAccountComplete", true);
        map.put("name", Objects.requireNonNull(profile_hming.getText()).toString());
        map.put("veng", Objects.requireNonNull(profile_veng.getText()).toString());
        map.put("khua", Objects.requireNonNull(profile_khua.getText()).toString());
        map.put("call", Objects.requireNonNull(profile_phone.getText()).toString());
        firebaseFirestore.collection("user").document(versionCode).update(map).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                progressDialog.hide();

                /**marks the first-time setup as done**/
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The stored value is a fixed marker string; only the key's presence and value
                // matter to readers of this preference.
                editor.putString("first_time_user", "qq");
                editor.apply();
                /**stores the user name and id**/
                SharedPreferences.Editor wel_user = welSharedPreferences.edit();
                wel_user.putString("wel_user", profile_hming.getText().toString());
                wel_user.putString("userID", mAuth.getCurrentUser().getUid());
                wel_user.apply();

                startActivity(new Intent(ProfileEditActivity.this, MainActivity.class));
                // finishAffinity closes this activity and the ones below it in the task, so back
                // from MainActivity does not return to this form.
                finishAffinity();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                progressDialog.hide();
                Toast.makeText(ProfileEditActivity.this, getResources().getString(R.string.ti_nawn_leh_rawh), Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Opens a chooser for any app that returns image content; the result comes back through
     * onActivityResult under PICK_IMAGE_REQUEST.
     */
    private void selectImage() {

        // Defining Implicit Intent to mobile gallery
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(Intent.createChooser(intent, "Select Image from here..."), PICK_IMAGE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a URI are ignored, so an
        // earlier filePath, if any, is kept.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {

            // filePath is set before decoding, so even if the preview bitmap fails to load, the
            // chosen URI is still uploaded on save.
            filePath = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                imageView.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
