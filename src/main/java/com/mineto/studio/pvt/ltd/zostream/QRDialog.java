/*
 * Shows a full-screen dialog with a QR code of the given text and a message. For the signed-in
 * user it writes "add" to tv_plus/<uid>/progress and then watches that user's node. A "pending"
 * value reveals the progress bar, while "approved" or "failed" closes the dialog and opens a
 * Common result dialog. The static fields are shared by all calls and are overwritten each time
 * showDialog runs.
 */
package com.mineto.studio.pvt.ltd.zostream;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mineto.studio.pvt.ltd.zostream.utils.Common;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import java.util.Objects;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;

public class QRDialog {
    /**
     * These are static, so a second dialog replaces the first one's references, and bitmap keeps
     * only the latest QR image.
     */
    static FirebaseAuth mAuth;
    static DatabaseReference databaseReference;
    static Bitmap bitmap;
    @SuppressLint("RestrictedApi")
    public static void showDialog(Context context, String msg, String data) {

        // Passing the app theme and a dim background makes the dialog cover the screen over a
        // dimmed backdrop.
        Dialog dialog = new Dialog(context, R.style.Theme_ZoStreamTV);
        Window window = dialog.getWindow();
        Objects.requireNonNull(window).setBackgroundDrawableResource(R.color.dim_bg);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.qr_dialog);

        TextView qr_msg = dialog.findViewById(R.id.qr_msg);
        ImageView qr_ig = dialog.findViewById(R.id.qr_ig);
        ProgressBar qr_bar = dialog.findViewById(R.id.qr_bar);
        TextView gr_close = dialog.findViewById(R.id.gr_close);

        qr_msg.setText(msg);  // Set the message

        // Turns each two-character backslash-n sequence in the text into a real line break, so the
        // text `a\nb`, typed with a backslash, is encoded as two lines.
        if (data != null && data.length() > 0) {
            data = data.replace("\\n", "\n");
        }
        // Null or empty data gives no bitmap.
        QRGEncoder qrgEncoder = new QRGEncoder(data, null, QRGContents.Type.TEXT, 512);

        // Invert the default colors
        qrgEncoder.setColorBlack(Color.WHITE);
        qrgEncoder.setColorWhite(Color.BLACK);

        databaseReference = FirebaseDatabase.getInstance().getReference();
        mAuth = FirebaseAuth.getInstance();
        // The bitmap is set before the database write. With nobody signed in, requireNonNull
        // throws after the image is shown, and the exception is only logged, so the QR still
        // appears but "add" is never written.
        try {
            bitmap = qrgEncoder.getBitmap();

            qr_ig.setImageBitmap(bitmap);

            // Writing "add" marks the start of the flow. Success is ignored, and a failure is only
            // logged, so the user never sees it.
            databaseReference.child(context.getString(R.string.tv_plus)).child(Objects.requireNonNull(mAuth.getCurrentUser()).getUid()).child("progress").setValue("add").addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.e("Data", "added");
                }
            });
        } catch (Exception e) {
            Log.e("TAG", e.toString());
        }
        // Dismissing here also fires the dismiss listener registered below, which detaches the
        // database listener.
        gr_close.setOnClickListener(v -> dismissDialog(dialog, gr_close));

        // With nobody signed in the QR shows but nothing listens. The listener is removed when the
        // dialog closes, so a closed dialog no longer reacts.
        if (mAuth.getCurrentUser() != null) {
            // The listener is on the user's node, the parent of progress, so a change to any child
            // triggers onDataChange, which then reads only the progress child.
            DatabaseReference progress = databaseReference.child(context.getString(R.string.tv_plus)).child(mAuth.getCurrentUser().getUid());
            ValueEventListener listener = progress.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {

                    // Values other than the three checked leave the dialog as it is, and nothing
                    // hides the bar again once "pending" has shown it.
                    if (Objects.equals(snapshot.child("progress").getValue(), "pending")) {
                        qr_bar.setVisibility(View.VISIBLE);
                    } else if (Objects.equals(snapshot.child("progress").getValue(), "approved")) {
                        // The dialog is dismissed before the result dialog opens, so the dismiss
                        // listener removes this listener and a later change cannot open a second
                        // result dialog.
                        dialog.dismiss();
                        Common.Companion.showDialog(context, "Zo Stream TV payment tih fel a ni. Zo Stream TV hman nuam le.", true);
                    } else if (Objects.equals(snapshot.child("progress").getValue(), "failed")) {
                        dialog.dismiss();
                        Common.Companion.showDialog(context, "Zo Stream TV payment a theih loh, khawngaihin ti nawn leh rawh.", true);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
            // Registered after the listener exists, so dismissing the dialog for any reason
            // detaches it.
            dialog.setOnDismissListener(d -> progress.removeEventListener(listener));
        }

        // Shown last, once the image, the close handler and the database listener are all in
        // place.
        dialog.show();
    }

    /**
     * The view parameter is unused. It exists so this signature fits the View-taking dispatch in
     * ViewClickDispatcher.
     */
    public static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void finishAllActivities(Context context) {
        Intent intent = new Intent(context, QRDialog.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
