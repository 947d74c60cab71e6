/*
 * Shows the user's subscription state, current plan prices, registered devices and pay-per-view
 * history, and starts the payment flow for a plan. onCreateView binds the views, wires the buttons
 * and loads the pay-per-view list from Firestore. onStart loads the subscription record and the
 * live prices, then reads a device id from a local encrypted text file into mId. A plan button
 * sets selectedPlan and fromdate, startPayment shows a notice, and checkd launches the payment
 * screen only when the first device slot matches mId. The prices from loadAmountData must already
 * be loaded when a plan button is tapped, because the handlers read the amount fields directly.
 */
package com.mineto.studio.pvt.ltd.zostream.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mineto.studio.pvt.ltd.zostream.DisplayItemActivity;
import com.mineto.studio.pvt.ltd.zostream.R;
import com.mineto.studio.pvt.ltd.zostream.ReadPhoneState;
import com.mineto.studio.pvt.ltd.zostream.SubscriptionPaymentActivity;
import com.mineto.studio.pvt.ltd.zostream.TextFileChecker;
import com.mineto.studio.pvt.ltd.zostream.adapter.HistoryPPVAdapter;
import com.mineto.studio.pvt.ltd.zostream.model.SubPPVModel;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.scottyab.aescrypt.AESCrypt;
import com.squareup.picasso.Picasso;

import java.security.GeneralSecurityException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Fragment that holds all its views, Firebase handles, dialogs and plan state in fields. The
 * asynchronous Firestore and Realtime Database callbacks fill these fields, and the click handlers
 * read them later.
 */
public class SubscriptionFragment extends Fragment {
    TextView plan_name;
    SeekBar sub_dura;
    TextView start,end,status,kar_txt,thla_txt,kum_txt,kar_amount,thla_amount,kum_amount,sub_txt,ac_type;
    FirebaseFirestore firebaseFirestore;
    DatabaseReference databaseReference;
    LinearLayout for_unsub,kar,thla,kum,device_list,device_loader,sub_list,sub_list_no,sub_loader;
    ImageView learn_more_ppv,learn_more_head,unsub_top_img,sub_plan_learn_more,ppv_plus;
    CardView for_sub;
    LinearLayout kar_upgrade_btn,thla_upgrade_btn,kum_upgrade_btn;
    /**
     * Milliseconds from the subscription start to its expiry, set only when the subscription is
     * found expired.
     */
    long diff;
    /**
     * Milliseconds from the subscription start to today, set while the subscription is active; the
     * SeekBar listener keeps the bar pinned to this value in days.
     */
    long diff1;
    FirebaseAuth mAuth;
    SharedPreferences sharedPreferences,sharedPreferences5;
    /**
     * userID keys every Firestore lookup; mId is the device id decrypted in onStart and compared
     * with the stored device slots.
     */
    private String userID,mId;
    /**
     * The three amounts hold the raw price strings from the Realtime Database; fromdate is the
     * formatted expiry date the chosen plan would give, passed to the payment screen as "s".
     */
    String selectedPlan,kar_sub_am,thla_sub_am,kum_sub_am,fromdate;
    /**
     * Set true once a matching subscription document is processed in loadData; it decides whether
     * the unsubscribed layout is shown after the loop.
     */
    boolean isSub = false;
    /**
     * Never changed here, so the payment intent always carries true under "isS".
     */
    boolean isSubMode = true;
    /**
     * Formats fromdate using the app's date pattern resource and the default locale.
     */
    SimpleDateFormat myFormat;
    HistoryPPVAdapter ppvAdapter;
    List<SubPPVModel> ppvData;
    private RecyclerView ppvRecyclerView;
    Dialog loading_dialog,error_dialog,warning_dialog;
    private ImageView d1,d2,d3,d4;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_subscription, container, false);
        warning_dialog = new Dialog(getContext());
        loading_dialog = new Dialog(getContext());
        error_dialog = new Dialog(getContext());
        // "wel_user" supplies a stored user id when no Firebase user is signed in; "vid" records
        // whether the first-payment video prompt was already shown.
        sharedPreferences = requireActivity().getSharedPreferences("wel_user",Context.MODE_PRIVATE);
        sharedPreferences5 = requireActivity().getSharedPreferences("vid",Context.MODE_PRIVATE);
        databaseReference = FirebaseDatabase.getInstance().getReference();
        mAuth =FirebaseAuth.getInstance();
        // Without a signed-in Firebase user the id falls back to the stored preference, which is
        // an empty string if it was never saved.
        if (mAuth.getCurrentUser()==null){
            userID = sharedPreferences.getString("userID","");
        }else{
            userID = Objects.requireNonNull(mAuth.getCurrentUser()).getUid();
        }
        firebaseFirestore = FirebaseFirestore.getInstance();
        myFormat = new SimpleDateFormat(getResources().getString(R.string.date_pattern));

        plan_name = view.findViewById(R.id.textView6);
        sub_dura = view.findViewById(R.id.subscription_duration);
        start = view.findViewById(R.id.textView8);
        end = view.findViewById(R.id.txt_end);
        status = view.findViewById(R.id.status);
        for_unsub = view.findViewById(R.id.unsub_header);
        for_sub = view.findViewById(R.id.sub_header);
        kar = view.findViewById(R.id.kar_bg);
        thla = view.findViewById(R.id.thla_bg);
        kum = view.findViewById(R.id.kum_bg);
        kar_upgrade_btn = view.findViewById(R.id.kar_sub_btn);
        thla_upgrade_btn = view.findViewById(R.id.thla_sub_btn);
        kum_upgrade_btn = view.findViewById(R.id.kum_sub_btn);
        kar_amount = view.findViewById(R.id.kar_sub_am);
        thla_amount = view.findViewById(R.id.thla_sub_am);
        kum_amount = view.findViewById(R.id.kum_sub_am);
        device_list = view.findViewById(R.id.device_list);
        device_loader = view.findViewById(R.id.device_loader);
        ppvRecyclerView = view.findViewById(R.id.sub_ppv_list);
        sub_list = view.findViewById(R.id.sub_ppv);
        sub_list_no = view.findViewById(R.id.sub_ppv_no);
        ac_type = view.findViewById(R.id.account_type);
        sub_loader = view.findViewById(R.id.sub_loader);
        unsub_top_img = view.findViewById(R.id.imageView22);
        unsub_top_img = view.findViewById(R.id.imageView22);
        kar_txt = view.findViewById(R.id.kar_txt);
        thla_txt = view.findViewById(R.id.thla_txt);
        kum_txt = view.findViewById(R.id.kum_txt);
        sub_plan_learn_more = view.findViewById(R.id.sub_plan_learn_more);
        learn_more_head = view.findViewById(R.id.sub_header_learn);
        learn_more_ppv = view.findViewById(R.id.sub_ppv_learn);
        ppv_plus = view.findViewById(R.id.ppv_plus);
        sub_txt = view.findViewById(R.id.sub_txt);
        d1 = view.findViewById(R.id.device1); d2 = view.findViewById(R.id.device2); d3 = view.findViewById(R.id.device3); d4 = view.findViewById(R.id.device4);


        //ppv list
        ppvRecyclerView.setHasFixedSize(true);
        // Horizontal list for the pay-per-view history cards; ppvData starts empty and is filled
        // by the Firestore query below.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        layoutManager.setReverseLayout(false);
        layoutManager.setStackFromEnd(false);
        ppvRecyclerView.setLayoutManager(layoutManager);
        ppvData = new ArrayList<>();

        // Opens the item list filtered to the pay-per-view category so the user can buy more
        // titles.
        ppv_plus.setOnClickListener(view1 -> {
            Intent intent = new Intent(getContext(),DisplayItemActivity.class).putExtra("id",getString(R.string.is_ppv)).putExtra("t","Pay Per View").putExtra("type","b");
            startActivity(intent);
        });

        // Each learn-more icon opens a bundled HTML page from the assets folder in a dialog.
        learn_more_ppv.setOnClickListener(v -> displayHTMLDia("ppv.html"));
        learn_more_head.setOnClickListener(v -> displayHTMLDia("subscription & account share.html"));
        sub_plan_learn_more.setOnClickListener(v -> displayHTMLDia("subscription & account share.html"));

        // Weekly plan: the expiry date is today plus the number of weeks parsed from R.string.one.
        // The handler formats that date into fromdate before startPayment so checkd can pass it
        // on.
        kar_upgrade_btn.setOnClickListener(v -> {
            selectedPlan = getResources().getString(R.string.kar_khat_sub_plan);
            String amount = kar_sub_am;
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.WEEK_OF_MONTH, Integer.parseInt(getResources().getString(R.string.one)));
            Date resultdate = new Date(calendar.getTimeInMillis());
            fromdate = myFormat.format(resultdate);
            startPayment(selectedPlan,amount);
        });

        // Monthly plan: same flow as the weekly button, but the offset is added in months.
        thla_upgrade_btn.setOnClickListener(v -> {
            selectedPlan =getResources().getString(R.string.thla_khat_sub_plan);
            String amount = thla_sub_am;
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, Integer.parseInt(getResources().getString(R.string.one)));
            Date resultdate = new Date(calendar.getTimeInMillis());
            fromdate = myFormat.format(resultdate);
            startPayment(selectedPlan,amount);
        });

        // Yearly plan: same flow, with the offset added in years.
        kum_upgrade_btn.setOnClickListener(v -> {
            selectedPlan = getResources().getString(R.string.kum_khat_sub_plan);
            String amount = kum_sub_am;
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, Integer.parseInt(getResources().getString(R.string.one)));
            Date resultdate = new Date(calendar.getTimeInMillis());
            fromdate = myFormat.format(resultdate);
            startPayment(selectedPlan,amount);
        });

        // The progress is fixed to the elapsed subscription days; user drags are reverted
        sub_dura.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Any change, including a user drag, is overwritten with the elapsed days from
                // diff1. Setting the same value again does not fire the listener a second time, so
                // this does not loop.
                sub_dura.setProgress((int) TimeUnit.DAYS.convert(diff1, TimeUnit.MILLISECONDS));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Fetches every pay-per-view record for this user; the result arrives after onCreateView
        // has returned.
        firebaseFirestore.collection(getResources().getString(R.string.ppv)).whereEqualTo("user_id", userID).get().addOnSuccessListener(queryDocumentSnapshots -> {
            if(queryDocumentSnapshots != null){
                for (DocumentSnapshot documentSnapshot : queryDocumentSnapshots.getDocuments()){
                    // Re-checks the user_id field on each document, so only records that really
                    // belong to this user are added.
                    if(userID.equals(documentSnapshot.get("user_id"))){
                        sub_list.setVisibility(View.VISIBLE);
                        sub_list_no.setVisibility(View.GONE);
                        SubPPVModel subPPVModel = documentSnapshot.toObject(SubPPVModel.class);
                        ppvData.add(subPPVModel);
                    }
                }
                // A new adapter is built over the collected list, and the empty state below is
                // chosen from its item count. On failure nothing changes, so the layout keeps its
                // default visibility.
                ppvAdapter = new HistoryPPVAdapter(getContext(), ppvData);
                ppvRecyclerView.setAdapter(ppvAdapter);
                if (ppvAdapter.getItemCount()==0){
                    sub_list_no.setVisibility(View.VISIBLE);
                    sub_list.setVisibility(View.GONE);
                }else{
                    sub_list_no.setVisibility(View.GONE);
                    sub_list.setVisibility(View.VISIBLE);
                }
            }
        }).addOnFailureListener(e -> {
        });
        return view;
    }

    private void displayHTMLDia(String htmlAsset){
        // Create a new AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.qr_gen_learn_more_dialog, null);
        WebView webView = dialogView.findViewById(R.id.learn_more_qr);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/" + htmlAsset);
        builder.setView(dialogView);
        // Add a positive button for closing the dialog
        builder.setPositiveButton("OK", (dialog, which) -> {
        });
        // Show the AlertDialog
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shows the payment notice before any payment. On the first use, while the "vid" preference is
     * empty, the button is relabelled and a tap stores the flag and opens an external video
     * instead of paying. From then on the same tap goes to checkd with the amount aa.
     */
    public void startPayment(String kk, String aa) {
        warning_dialog.setContentView(R.layout.warning_dialog);
        warning_dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        warning_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        warning_dialog.setCancelable(true);
        TextView txt = warning_dialog.findViewById(R.id.warning_txt);
        TextView ok_btn = warning_dialog.findViewById(R.id.warning_dia_btn);
        txt.setText(getString(R.string.payment_notice));
        // The label change and the branch below both test the same preference, so they stay in
        // step within one dialog.
        if (sharedPreferences5.getString("vid","").isEmpty()){
            ok_btn.setText("Watch Tutorial");
        }
        ok_btn.setOnClickListener(v -> {
            warning_dialog.dismiss();
            if (sharedPreferences5.getString("vid","").isEmpty()) {
                // Saved before the video opens, so the next payment attempt skips the video and
                // proceeds.
                sharedPreferences5.edit().putString("vid","vid").apply();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://youtu.be/bRc9y9uecSI?si=BOFTL-j7oAhZukmG"));
                startActivity(intent);
            }else{
                checkd(aa);
            }
        });
        warning_dialog.show();
    }

    /**
     * Verifies the user and device, then opens the payment screen. It shows a loading dialog that
     * cannot be cancelled and reads the user's name, mail and call fields, throwing if any is
     * missing. It then reads the device document and continues only if its first slot equals mId;
     * otherwise it shows a warning. The loading dialog is closed before the device lookup starts.
     */
    private void checkd(final String aa){
        loading_dialog.setContentView(R.layout.loading_dialog);
        loading_dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        loading_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loading_dialog.setCancelable(false);
        loading_dialog.show();
        firebaseFirestore.collection("user").document(userID).get().addOnSuccessListener(documentSnapshot -> {
            if(documentSnapshot.exists()){
                loading_dialog.dismiss();
                String hming = Objects.requireNonNull(documentSnapshot.get("name")).toString();
                String lehnghal = Objects.requireNonNull(documentSnapshot.get("mail")).toString();
                String call = Objects.requireNonNull(documentSnapshot.get("call")).toString();
                firebaseFirestore.collection(getString(R.string.device)).document(userID).get().addOnSuccessListener(documentSnapshot1 -> {
                    if(Objects.equals(documentSnapshot1.get(getResources().getString(R.string.d1)),mId)){
                        try {
                            // AESCrypt.encrypt takes the password first, so the amount aa is
                            // encrypted with userID as the password. The result travels as the
                            // "kk" extra.
                            String k = AESCrypt.encrypt(userID,aa);
                            // selectedPlan and fromdate come from fields set by the plan button
                            // that led here, not from this method's parameters.
                            Intent intent = new Intent(getActivity(), SubscriptionPaymentActivity.class).putExtra("k", selectedPlan).putExtra("m", "")
                                    .putExtra("hming", hming).putExtra("phone", call)
                                    .putExtra("mail", lehnghal).putExtra("s", fromdate).putExtra("p", "")
                                    .putExtra("t", "").putExtra("isS", isSubMode).putExtra("f","d").putExtra("kk",k);
                            startActivity(intent);
                        } catch (GeneralSecurityException e) {
                            e.printStackTrace();
                        }
                    }else{
                        String string1 = getString(R.string.account_midang_ta_subscribe_theilo);
                        showWarningDialog(string1);
                    }
                }).addOnFailureListener(e -> loading_dialog.dismiss());
            }else{
                loading_dialog.dismiss();
                String string = "Payment a theih loh";
                showWarningDialog(string);
            }
        }).addOnFailureListener(e -> {
            loading_dialog.dismiss();
            String string = "Payment a theih loh";
            showWarningDialog(string);
        });
    }

    /**
     * Loads the three plan prices from the Realtime Database and shows them as currency.
     * addValueEventListener keeps listening, so every later change to the prices updates both the
     * stored strings and the labels.
     */
    @SuppressLint("SetTextI18n")
    private void loadAmountData(){
        databaseReference.child(getResources().getString(R.string.sub_plan)).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The Indian-English currency format adds the rupee sign and two decimals; for
                // example a stored "99" shows as "₹99.00".
                NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
                kar_sub_am = Objects.requireNonNull(snapshot.child(getResources().getString(R.string.kar)).getValue()).toString();
                thla_sub_am = Objects.requireNonNull(snapshot.child(getResources().getString(R.string.thla)).getValue()).toString();
                kum_sub_am = Objects.requireNonNull(snapshot.child(getResources().getString(R.string.kum)).getValue()).toString();
                // Each price must be stored as a plain integer; a missing child throws in
                // requireNonNull, and a non-numeric value throws in parseInt.
                Objects.requireNonNull(kar_amount).setText(format.format(Integer.parseInt(kar_sub_am)));
                Objects.requireNonNull(thla_amount).setText(format.format(Integer.parseInt(thla_sub_am)));
                Objects.requireNonNull(kum_amount).setText(format.format(Integer.parseInt(kum_sub_am)));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
    /**
     * Looks up the user's subscription record and sets up the whole subscription card from it. A
     * record counts as active only if its "sub" flag is true and today lies between the start and
     * expiry dates, inclusive. An expired record gets its flag set to false in Firestore. If no
     * record is processed, the unsubscribed layout is shown.
     */
    private void loadData(){
        firebaseFirestore.collection(getResources().getString(R.string.subscription)).whereEqualTo(getResources().getString(R.string.id), userID).get().addOnSuccessListener(queryDocumentSnapshots -> {
            if(queryDocumentSnapshots != null){
                for (DocumentSnapshot documentSnapshot : queryDocumentSnapshots.getDocuments()){
                    if(Objects.equals(documentSnapshot.get(getResources().getString(R.string.id)),userID)){
                        // Starts the device lookup at once; its callback runs later, after
                        // plan_name has been set below, which getDevice uses to choose how many
                        // device slots to show.
                        getDevice();
                        Date date1;
                        Date date2;
                        SimpleDateFormat dateFormat = new SimpleDateFormat(getResources().getString(R.string.date_pattern));
                        long dys = 0;
                        long dys1 = 0;
                        try {
                            // Today's date is formatted and parsed again so it drops the time of
                            // day and compares by day, like the stored dates.
                            String dateToStr = dateFormat.format(Calendar.getInstance().getTime());
                            date1 = dateFormat.parse(Objects.requireNonNull(documentSnapshot.get(getResources().getString(R.string.sub_strt))).toString());
                            Date date3 = dateFormat.parse(dateToStr);
                            date2 = dateFormat.parse(Objects.requireNonNull(documentSnapshot.get(getResources().getString(R.string.sub_exp))).toString());
                            start.setText(dateFormat.format(Objects.requireNonNull(date1)));
                            end.setText(dateFormat.format(Objects.requireNonNull(date2)));
                            // compareTo gives only a sign (-1, 0 or 1), not a day count. If either
                            // parse fails, both stay 0, which passes the date checks below, so
                            // only the "sub" flag then decides.
                            dys = Objects.requireNonNull(date1).compareTo(date3);
                            dys1 = Objects.requireNonNull(date2).compareTo(date3);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        isSub = true;
                        for_sub.setVisibility(View.VISIBLE);
                        for_unsub.setVisibility(View.GONE);
                        sub_loader.setVisibility(View.GONE);
                        plan_name.setText(Objects.requireNonNull(documentSnapshot.get(getResources().getString(R.string.sub_plan))).toString());
                        // Example: start day 0, expiry day 30, today day 9 gives dys -1 and dys1
                        // 1, so with sub true the plan is active; on day 31 dys1 is -1 and the
                        // expired branch runs.
                        if(Objects.equals(documentSnapshot.get("sub"),true) && dys <= 0 && dys1 >= 0){
                            sub_txt.setVisibility(View.VISIBLE);
                            sub_txt.setText("Upgrade hi i hmet a nih chuan Zo Stream Privacy Policy, Terms and Condition leh Refund &amp; Cancellation-te i pawm tihna a ni.");
                            try{
                                SimpleDateFormat dateFormat1 = new SimpleDateFormat(getResources().getString(R.string.date_pattern));
                                String dateToStr = dateFormat1.format(Calendar.getInstance().getTime());
                                Date date4 = dateFormat1.parse(Objects.requireNonNull(documentSnapshot.get(getResources().getString(R.string.sub_strt))).toString());
                                Date date5 = dateFormat1.parse(Objects.requireNonNull(documentSnapshot.get(getResources().getString(R.string.sub_exp))).toString());
                                Date date6 = dateFormat1.parse(dateToStr);
                                // Example: a 30-day span sets the max to 31 and 9 elapsed days set
                                // the progress to 9. The +1 keeps the bar from being full on the
                                // expiry day itself.
                                long orgin_diff = Objects.requireNonNull(date5).getTime() - Objects.requireNonNull(date4).getTime();
                                diff1 = Objects.requireNonNull(date6).getTime() - Objects.requireNonNull(date4).getTime();
                                sub_dura.setMax((int) TimeUnit.DAYS.convert(orgin_diff,TimeUnit.MILLISECONDS)+1);
                                sub_dura.setProgress((int) TimeUnit.DAYS.convert(diff1, TimeUnit.MILLISECONDS));
                                sub_dura.refreshDrawableState();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            status.setText("Active");
                            status.setTextColor(Color.parseColor("#3CF54A"));
                            // The current plan's card is highlighted and only longer plans stay
                            // offered: weekly still shows monthly and yearly, monthly shows
                            // yearly. Any other plan name is treated as the top plan and hides all
                            // three buttons.
                            if(Objects.equals(documentSnapshot.get(getResources().getString(R.string.sub_plan)), getResources().getString(R.string.kar_khat_sub_plan))){
                                kar.setBackgroundColor(Color.parseColor("#AEF969"));
                                kar_upgrade_btn.setVisibility(View.GONE);
                                thla_upgrade_btn.setVisibility(View.VISIBLE);
                                kum_upgrade_btn.setVisibility(View.VISIBLE);
                            }else if(Objects.equals(documentSnapshot.get(getResources().getString(R.string.sub_plan)), getResources().getString(R.string.thla_khat_sub_plan))){
                                thla.setBackgroundColor(Color.parseColor("#42C5F7"));
                                kar_upgrade_btn.setVisibility(View.GONE);
                                thla_upgrade_btn.setVisibility(View.GONE);
                                kum_upgrade_btn.setVisibility(View.VISIBLE);
                            }else{
                                kum.setBackgroundColor(Color.parseColor("#D470F7"));
                                kar_upgrade_btn.setVisibility(View.GONE);
                                thla_upgrade_btn.setVisibility(View.GONE);
                                kum_upgrade_btn.setVisibility(View.GONE);
                            }
                        }else{
                            sub_txt.setVisibility(View.VISIBLE);
                            sub_txt.setText("Subscribe hi i hmet a nih chuan Zo Stream Privacy Policy, Terms and Condition leh Refund &amp; Cancellation-te i pawm tihna a ni.");
                            status.setText("Expired");
                            status.setTextColor(Color.parseColor("#FA7A3A"));
                            kar.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            thla.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            kum.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            kar_upgrade_btn.setVisibility(View.VISIBLE);
                            thla_upgrade_btn.setVisibility(View.VISIBLE);
                            kum_upgrade_btn.setVisibility(View.VISIBLE);
                            kar_txt.setText(getResources().getString(R.string.subscribe));
                            thla_txt.setText(getResources().getString(R.string.subscribe));
                            kum_txt.setText(getResources().getString(R.string.subscribe));
                            try{
                                // This branch parses with a fixed "MMM d, yyyy" pattern rather
                                // than the date pattern resource, so the stored dates must be in
                                // that form here.
                                SimpleDateFormat dateFormat1 = new SimpleDateFormat("MMM d, yyyy");
                                date1 = dateFormat1.parse(Objects.requireNonNull(documentSnapshot.get(getResources().getString(R.string.sub_strt))).toString());
                                date2 = dateFormat1.parse(Objects.requireNonNull(documentSnapshot.get(getResources().getString(R.string.sub_exp))).toString());
                                diff = Objects.requireNonNull(date2).getTime() - Objects.requireNonNull(date1).getTime();
                                // Max and progress both get the total days plus one, so the bar is
                                // drawn full for an expired plan.
                                sub_dura.setMax((int) TimeUnit.DAYS.convert(diff,TimeUnit.MILLISECONDS)+1);
                                sub_dura.setProgress((int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)+1);
                                sub_dura.refreshDrawableState();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // Writes sub=false to the document named by userID; isSub is cleared
                            // only when that write succeeds, which happens after the check below
                            // has already run.
                            HashMap<String,Object> map = new HashMap<>();
                            map.put("sub",false);
                            firebaseFirestore.collection(getResources().getString(R.string.subscription)).document(userID).update(map).addOnSuccessListener(unused -> isSub = false).addOnFailureListener(e -> {

                            });
                        }
                    }
                }
                // Runs right after the loop. isSub is a field that starts false and is only set
                // true above, so this branch covers a load where no matching record was processed.
                if(!isSub){
                    for_sub.setVisibility(View.GONE);
                    for_unsub.setVisibility(View.VISIBLE);
                    sub_loader.setVisibility(View.GONE);
                    sub_txt.setVisibility(View.VISIBLE);
                    sub_txt.setText("Subscribe hi i hmet a nih chuan Zo Stream Privacy Policy, Terms and Condition leh Refund &amp; Cancellation-te i pawm tihna a ni.");
                    kar_upgrade_btn.setVisibility(View.VISIBLE);
                    thla_upgrade_btn.setVisibility(View.VISIBLE);
                    kum_upgrade_btn.setVisibility(View.VISIBLE);
                    kar_txt.setText(getResources().getString(R.string.subscribe));
                    thla_txt.setText(getResources().getString(R.string.subscribe));
                    kum_txt.setText(getResources().getString(R.string.subscribe));
                }
            }
        }).addOnFailureListener(e -> {

        });
    }
    /**
     * Reads the device document and shows one device icon for the weekly plan, two for monthly and
     * four for the top plan, choosing by the plan name already shown. ac_type is set to the owner
     * label when slot d1 equals mId, and to "Shared Account" when a later slot does. The checks
     * run in order, so a later matching slot overrides an earlier one. Any slot field missing from
     * the document makes requireNonNull throw inside the callback.
     */
    @SuppressLint("SetTextI18n")
    private void getDevice(){
        firebaseFirestore.collection(getResources().getString(R.string.device)).document(userID).get().addOnSuccessListener(documentSnapshot -> {
            device_loader.setVisibility(View.GONE);
            // Matches the shown plan text, so loadData must have set plan_name before this
            // callback runs, which the asynchronous call order ensures.
            if(plan_name.getText().toString().equals(getResources().getString(R.string.kar_khat_sub_plan))){
                d1.setVisibility(View.VISIBLE); d2.setVisibility(View.GONE); d3.setVisibility(View.GONE); d4.setVisibility(View.GONE);
                Picasso.get().load(R.drawable.user_device).into(d1);
                if (Objects.requireNonNull(documentSnapshot.get(getResources().getString(R.string
                        .d1))).toString().equals(mId)) {
                    ac_type.setText(getResources().getString(R.string.neitu));
                }
            }else if(plan_name.getText().toString().equals(getResources().getString(R.string.thla_khat_sub_plan))){
                d1.setVisibility(View.VISIBLE); d2.setVisibility(View.VISIBLE); d3.setVisibility(View.GONE); d4.setVisibility(View.GONE);
                Picasso.get().load(R.drawable.user_device).into(d1);
                if(!Objects.requireNonNull(documentSnapshot.get(getResources().getString
                        (R.string.d1))).toString().isEmpty() && Objects.equals(documentSnapshot.get
                        (getResources().getString(R.string.d1)),mId)){
                    Picasso.get().load(R.drawable.user_device).into(d1);
                    ac_type.setText(getResources().getString(R.string.neitu));
                }
                // A non-empty slot means a device is registered there, so its icon is loaded; an
                // empty slot keeps its layout image.
                if(!Objects.requireNonNull(documentSnapshot.get(getResources().getString
                        (R.string.d2))).toString().isEmpty() ){
                    Picasso.get().load(R.drawable.user_device).into(d2);
                    if (Objects.equals(documentSnapshot.get
                            (getResources().getString(R.string.d2)),mId)) {
                        ac_type.setText("Shared Account");
                    }
                }
            }else if(plan_name.getText().toString().equals(getResources().getString(R.string.kum_khat_sub_plan))){
                d1.setVisibility(View.VISIBLE); d2.setVisibility(View.VISIBLE); d3.setVisibility(View.VISIBLE); d4.setVisibility(View.VISIBLE);
                Picasso.get().load(R.drawable.user_device).into(d1);
                if(!Objects.requireNonNull(documentSnapshot.get(getResources().getString
                        (R.string.d1))).toString().isEmpty() && Objects.equals(documentSnapshot.get
                        (getResources().getString(R.string.d1)),mId)){
                    ac_type.setText(getResources().getString(R.string.neitu));
                    Picasso.get().load(R.drawable.user_device).into(d1);
                }
                if(!Objects.requireNonNull(documentSnapshot.get(getResources().getString
                        (R.string.d2))).toString().isEmpty() ){
                    Picasso.get().load(R.drawable.user_device).into(d2);
                    if (Objects.equals(documentSnapshot.get
                            (getResources().getString(R.string.d2)),mId)) {
                        ac_type.setText("Shared Account");
                    }

                }
                if(!Objects.requireNonNull(documentSnapshot.get(getResources().getString
                        (R.string.d3))).toString().isEmpty() ){
                    Picasso.get().load(R.drawable.user_device).into(d3);
                    if (Objects.equals(documentSnapshot.get
                            (getResources().getString(R.string.d3)),mId)) {
                        ac_type.setText("Shared Account");
                    }

                }
                if(!Objects.requireNonNull(documentSnapshot.get(getResources().getString
                        (R.string.d4))).toString().isEmpty() ){
                    Picasso.get().load(R.drawable.user_device).into(d4);
                    if (Objects.equals(documentSnapshot.get
                            (getResources().getString(R.string.d4)),mId)) {
                        ac_type.setText("Shared Account");
                    }
                }
            }
            // Revealed only after success; on failure the loader stays hidden and the list keeps
            // its initial visibility.
            device_list.setVisibility(View.VISIBLE);
        }).addOnFailureListener(e -> {

        });
    }
    /**
     * On Android 11 and later, returns whether all-files access is granted; on older versions,
     * both storage read and write permissions are required.
     */
    @SuppressLint("ObsoleteSdkInt")
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            int write = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int read = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            return write == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED;
        }
    }
    /**
     * Runs every time the fragment becomes visible, so the subscription and prices reload on each
     * return. mId is read here, after the lookups are started; their callbacks run on the main
     * thread after onStart returns, so getDevice already sees the value set here.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadData();
        loadAmountData();
        if (checkPermission()){
            // The file is decrypted with the package name as the password and split on the at-sign
            // resource. The expected form is "<device id><separator><package name>". Its first
            // part becomes mId only when the second part equals this app's package name. Text
            // without the separator yields one part, so reading result[1] throws.
            if (TextFileChecker.isTextFileExists(getString(R.string.file_create_path),getString(R.string.txt_path))){
                String data = ReadPhoneState.readTextFile(getString(R.string.file_create_path), getString(R.string.txt_path));
                try {
                    String k = AESCrypt.decrypt(requireActivity().getPackageName(),data);
                    String[] result = k.split(getString(R.string.at_sign));
                    if (result[1].equals(requireActivity().getPackageName())){
                        mId = result[0];
                    }else{
                        showErrorDialog("Zo Stream ah hian dik lo hmuh a ni, official app hmang rawh","2468");
                    }
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }else{
                mAuth.signOut();
                showErrorDialog("Zo Stream ah hian dik lo hmuh a ni a, error code hmang hian report thlen rawh",
                        "1240");
            }

        }
    }

    /**
     * Reuses the single error dialog, replacing its layout and handler on each call. It cannot be
     * dismissed by back or outside taps, and the code is shown with a "ZS_" prefix: "1240" becomes
     * "Error Code: ZS_1240".
     */
    private void showErrorDialog(String err_msg, String errorCode){
        error_dialog.setContentView(R.layout.error_dialog);
        error_dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        error_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        error_dialog.setCancelable(false);
        TextView err_code = error_dialog.findViewById(R.id.error_code);
        TextView err_msg_txt = error_dialog.findViewById(R.id.error_txt);
        TextView ok_btn = error_dialog.findViewById(R.id.error_dia_btn);
        err_msg_txt.setText(err_msg);
        err_code.setText("Error Code: ZS_"+errorCode);
        ok_btn.setOnClickListener(v -> error_dialog.dismiss());
        error_dialog.show();
    }

    /**
     * Shares warning_dialog with startPayment; setting the content view again replaces the earlier
     * layout and click handler. Unlike the payment notice, this one can only be closed with its
     * button.
     */
    private void showWarningDialog(String msg){
        warning_dialog.setContentView(R.layout.warning_dialog);
        warning_dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        warning_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        warning_dialog.setCancelable(false);
        TextView txt = warning_dialog.findViewById(R.id.warning_txt);
        TextView ok_btn = warning_dialog.findViewById(R.id.warning_dia_btn);
        txt.setText(msg);
        ok_btn.setOnClickListener(v -> warning_dialog.dismiss());
        warning_dialog.show();
    }
}
