/*
 * Creates a short-lived login code for the signed-in user, stores it in Firestore, then shows it
 * as text and as a QR image. genOTP builds the code, a 60-second window and an AES-encrypted
 * string of those values plus the uid and package name, and writes them to otp/{uid}. Only after
 * that write succeeds does genQR render the encrypted string into the QR bitmap. The displayed
 * picture and name come from the "p" and "h" intent extras.
 */
package com.mineto.studio.pvt.ltd.zostream;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.mineto.studio.pvt.ltd.zostream.fragment.ProfileFragment;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.scottyab.aescrypt.AESCrypt;
import com.squareup.picasso.Picasso;

import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

public class QRGeneratorActivity extends AppCompatActivity {

    ImageView profile_pic, learn_more;
    TextView user, login_code;
    FirebaseAuth mAuth;
    Intent intent;
    DatabaseReference databaseReference;
    FirebaseFirestore firebaseFirestore;
    private ImageView qrcode;
    String id;
    /**
     * Stays null until encryption in genOTP succeeds; genQR encodes this value into the QR image.
     */
    String encryptedOtp = null;
    String otp;
    Bitmap bitmap;
    QRGEncoder qrgEncoder;

    /**
     * Created in onCreate, then laid out and shown in genOTP, and cancelled in either Firestore
     * callback.
     */
    Dialog loading_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Objects.requireNonNull(getSupportActionBar()).hide();
        setContentView(R.layout.activity_qrgenerator);

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.layer1));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View view = this.getWindow().getDecorView();
            if (view != null) {
                view.setSystemUiVisibility(view.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        firebaseFirestore = FirebaseFirestore.getInstance();
        databaseReference = FirebaseDatabase.getInstance().getReference();
        mAuth = FirebaseAuth.getInstance();
        intent = getIntent();
        loading_dialog = new Dialog(QRGeneratorActivity.this);

        // Throws if no user is signed in. The uid serves as the encryption password, the document
        // id and the "d" field.
        id = Objects.requireNonNull(mAuth.getCurrentUser()).getUid();

        qrcode = findViewById(R.id.qrcode);
        login_code = findViewById(R.id.login_code);
        profile_pic = findViewById(R.id.profile_image_qr);
        user = findViewById(R.id.user_qr);
        learn_more = findViewById(R.id.qr_gen_learn_more);

        Picasso.get().load(intent.getStringExtra("p")).into(profile_pic);
        user.setText(intent.getStringExtra("h"));

        learn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(QRGeneratorActivity.this);

                LayoutInflater inflater = getLayoutInflater();

                View dialogView = inflater.inflate(R.layout.qr_gen_learn_more_dialog, null);

                WebView learn_more_qr = (WebView) dialogView.findViewById(R.id.learn_more_qr);
                // JavaScript is enabled for the bundled qr.html asset page shown inside the
                // dialog.
                learn_more_qr.getSettings().setJavaScriptEnabled(true);
                learn_more_qr.loadUrl("file:///android_asset/qr.html");

                builder.setView(dialogView);
                // The OK handler is empty; pressing it only dismisses the dialog.
                builder.setPositiveButton("OK", (dialog, which) -> {

                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });


        // One code is generated per activity start; nothing in this class refreshes it after the
        // 60-second window.
        genOTP();
    }

    private void genOTP() {

        loading_dialog.setContentView(R.layout.loading_dialog);
        loading_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loading_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loading_dialog.setCancelable(false);

        TextView show_message = loading_dialog.findViewById(R.id.loading_txt);
        show_message.setText("QR code siam mek...");

        loading_dialog.show();


        String packageName = getPackageName();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getResources().getString(R.string.date_pattern_with_sec));

        // The plain code comes from KeyGenerator.generatedKey(5) and is stored under "o" and shown
        // in login_code.
        otp = KeyGenerator.generatedKey(5);

        Calendar instance = Calendar.getInstance();

        Date nowTime = instance.getTime();

        // the code stays valid for 60 seconds
        instance.add(Calendar.SECOND, 60);

        // afterTime is nowTime plus 60 seconds; for example, a start of 12:00:30 gives an end of
        // 12:01:30, both formatted with the same pattern.
        Date afterTime = instance.getTime();

        try {

            // The plaintext joins start time, end time, uid, code and package name, in that order,
            // with the at_sign resource between them. The password is the uid, so decrypting needs
            // the same uid.
            encryptedOtp = AESCrypt.encrypt(id, simpleDateFormat.format(nowTime) + getString(R.string.at_sign) + simpleDateFormat.format(afterTime) + getString(R.string.at_sign) + id + getString(R.string.at_sign) + otp + getString(R.string.at_sign) + packageName);
            HashMap<String, Object> map = new HashMap<>();
            map.put("s", simpleDateFormat.format(nowTime));
            map.put("e", simpleDateFormat.format(afterTime));
            map.put("o", otp);
            map.put("k", encryptedOtp);
            map.put("d", id);

            // set() replaces any earlier document for this uid, so only the latest code and window
            // are stored.
            firebaseFirestore.collection("otp").document(id).set(map).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {

                    loading_dialog.cancel();
                    genQR();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    loading_dialog.cancel();
                    Toast.makeText(QRGeneratorActivity.this, "Ti nawn leh rawh", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the QR to three quarters of the screen's smaller side. Multiplication comes before
     * division, so a 1080×2400 display gives 1080 * 3 / 4 = 810 px with no early integer
     * truncation.
     */
    private void genQR() {

        WindowManager manager = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);

        Display display = manager.getDefaultDisplay();

        Point point = new Point();
        display.getSize(point);

        int width = point.x;
        int height = point.y;

        int smallerDimension = width < height ? width : height;
        smallerDimension = smallerDimension * 3 / 4;

        // The else branch runs only when encryptedOtp equals the literal string "null".
        if (!Objects.equals(encryptedOtp, "null")) {

            qrgEncoder = new QRGEncoder(encryptedOtp, null, QRGContents.Type.TEXT, smallerDimension);
            // The colours are swapped, so the modules are drawn white on a black background.
            qrgEncoder.setColorBlack(Color.parseColor("#ffffff"));
            qrgEncoder.setColorWhite(Color.parseColor("#000000"));
            bitmap = qrgEncoder.getBitmap();

            qrcode.setImageBitmap(bitmap);
            // The plain code is shown as text alongside the QR image.
            login_code.setText(otp);

        } else {
            Toast.makeText(this, "Siam nawn leh rawh", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, ProfileFragment.class));
            finish();
        }

    }
}
