/*
 * Runs a single Razorpay checkout for either a pay-per-view title or a subscription plan, then
 * records the payment in Firestore. onCreate reads the launch extras and shows a blocking loading
 * dialog. getkey then fetches the checkout key, decrypts the price extra with the signed-in user's
 * uid and opens checkout. onStart reads an encrypted device-id file from external storage and
 * leaves the screen when the file is missing or doesn't match this package. After payment, either
 * one PPV record is written, or subscription, device and history documents are written in
 * sequence; a success dialog then offers to return or to open the invoice.
 */
package com.mineto.studio.pvt.ltd.zostream;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mineto.studio.pvt.ltd.zostream.model.PPVDataModel;
import com.mineto.studio.pvt.ltd.zostream.model.SubDataModel;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

public class SubscriptionPaymentActivity extends AppCompatActivity implements PaymentResultListener {

    /**
     * loading_dialog blocks the screen during the key fetch and again during the Firestore writes;
     * success_dialog shows the receipt only after the last write succeeds.
     */
    Dialog loading_dialog,success_dialog;
    private Calendar cal;
    /**
     * Built from the date_pattern resource; both flows stamp the payment or plan start date with
     * it.
     */
    private DateFormat sub_date;
    FirebaseAuth mAuth;
    FirebaseFirestore firebaseFirestore;
    Intent intent;
    /**
     * amount holds the encrypted price from extra "kk" and kk its decrypted value, set in getkey;
     * mId is set in onStart and written to the device document; md comes from the "back" extra and
     * is the id passed to ViewDataActivity.
     */
    String amount,kk,key,movieID,mId,md,mail,phone,hming;
    /**
     * Only isSub is initialised to true, and it is passed as the trail flag of the subscription
     * record; isSubMode comes from the "isS" extra and picks the post-payment flow.
     */
    boolean isSubMode,isSub = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Loads checkout resources early so that opening checkout after the key arrives is faster.
        Checkout.preload(getApplicationContext());
        // requireNonNull throws if the theme provides no action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();
        setContentView(R.layout.activity_subscription_payment);

        loading_dialog = new Dialog(this);
        success_dialog = new Dialog(this);

        sub_date = new SimpleDateFormat(getResources().getString(R.string.date_pattern));

        intent = getIntent();
        mAuth = FirebaseAuth.getInstance();
        firebaseFirestore = FirebaseFirestore.getInstance();

        amount = intent.getStringExtra("kk");
        movieID = intent.getStringExtra("m");
        md = intent.getStringExtra("back");
        hming = intent.getStringExtra("hming");
        mail = intent.getStringExtra("mail");
        phone = intent.getStringExtra("phone");
        // A missing "isS" gives false, which selects the pay-per-view flow in onPaymentSuccess.
        isSubMode = getIntent().getExtras().getBoolean("isS");

        loading_dialog.setContentView(R.layout.loading_dialog);
        loading_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loading_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the user can't dismiss it while getkey runs; it is dismissed in
        // getkey's callbacks or by a failed check in onStart.
        loading_dialog.setCancelable(false);
        loading_dialog.show();
        
        // The fetch is asynchronous; onStart runs before its callback, so mId is already resolved
        // by the time a payment can complete.
        getkey();
        
    }

    private void getkey() {
        // The key lives in a fixed document of the collection named by the razor_key resource.
        firebaseFirestore.collection(getString(R.string.razor_key)).document("OQeV1gmUgqN0HMfqVNJm").get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                // A missing "k" field makes requireNonNull throw inside the listener, and checkout
                // never opens.
                key = Objects.requireNonNull(documentSnapshot.get("k")).toString();

                try {
                    loading_dialog.dismiss();

                    // The price extra is AES-decrypted using the user's uid as password; on
                    // GeneralSecurityException the error is only printed, and since the dialog is
                    // already dismissed the screen stays open without checkout.
                    kk = AESCrypt.decrypt(Objects.requireNonNull(mAuth.getCurrentUser()).getUid(), amount);

                    // The "k" extra serves as the checkout name and description here and later as
                    // the plan code.
                    startPayment(key,intent.getStringExtra("k"),kk);
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

                loading_dialog.dismiss();
                Toast.makeText(SubscriptionPaymentActivity.this, "Ti nawn leh rawh", Toast.LENGTH_SHORT).show();


                // "f" equal to "d" sends the user back; any other value opens ViewDataActivity
                // with id md and "d" set to "s". The same choice is repeated on every return path.
                if (intent.getStringExtra("f").equals("d")){
                    SubscriptionPaymentActivity.super.onBackPressed();
                    finish();
                }else {
                    Intent i = new Intent(SubscriptionPaymentActivity.this, ViewDataActivity.class)
                            .putExtra("id",md).putExtra("d","s");
                    startActivity(i);
                    finish();
                }
            }
        });
    }

    public void startPayment(String key,String name,String am) {
        final Activity activity = this;
        final Checkout co = new Checkout();
        co.setKeyID(key);
        co.setImage(R.drawable.membership);

        try {
            JSONObject options = new JSONObject();
            options.put("name", name);
            options.put("description", name);
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("theme.color", "#3399cc");
            options.put("currency", "INR");
            // The decrypted price is whole rupees converted to paise, e.g. "499" becomes 499 * 100
            // = 49900; a value like "499.00" makes parseInt throw, which is caught below.
            double am2 = Math.round(Integer.parseInt(am)) * 100;

            options.put("amount", am2);//pass amount in currency subunits

            JSONObject retryObj = new JSONObject();
            retryObj.put("enabled", true);
            retryObj.put("max_count", 4);
            // Checkout lets the user retry a failed payment up to 4 times before reporting an
            // error.
            options.put("retry", retryObj);

            // The outcome comes back through onPaymentSuccess or onPaymentError, since this
            // activity is the PaymentResultListener.
            co.open(activity, options);

        } catch (Exception e) {
            // Any failure while building options or opening checkout is only logged; the loading
            // dialog is already gone, so the screen stays idle.
            Log.e("ContentValues", "Error in starting Razorpay Checkout", e);
        }

    }

    @Override
    public void onPaymentSuccess(String s) {

        // s is the payment id returned by checkout; the loading dialog is reused and shown again
        // while the records are written.
        try {

            loading_dialog.setContentView(R.layout.loading_dialog);
            loading_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            loading_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loading_dialog.setCancelable(false);
            loading_dialog.show();

            if (!isSubMode) {
                cal = Calendar.getInstance();

                Date current_date_ppv = cal.getTime();

                String cd = sub_date.format(current_date_ppv);
                // a is the discount: list price extra "am" minus the charged amount kk, e.g. "199"
                // and "149" give a = 50, stored as ra.
                int a = (Integer.parseInt(intent.getStringExtra("am")) - Integer.parseInt(kk));
                // Arguments are positional: extra "m" is the movie id, "s" the validity, "p" the
                // payment mode and "t" the transc_id.
                addDataToFirestore(intent.getStringExtra("am"),mail,phone,kk,String.valueOf(a),hming,intent.getStringExtra("m"),intent.getStringExtra("s"),cd,intent.getStringExtra("p"),intent.getStringExtra("t"),Objects.requireNonNull(mAuth.getCurrentUser()).getUid(),s);

            }else {
                // In subscription mode the "s" extra is the plan end date.
                CreateSubscription(intent.getStringExtra("s"),s);
            }


        }catch (Exception e){
            // Exceptions are only printed; the loading dialog stays shown.
            e.printStackTrace();
        }

    }

    /**
     * The plan starts at the current time; the "k" extra becomes the plan code.
     */
    private void CreateSubscription(String s,String payment_id) {

        cal = Calendar.getInstance();

        Date current_date_ppv = cal.getTime();

        String cp = sub_date.format(current_date_ppv);


        addSubDataToFirestore(Objects.requireNonNull(mAuth.getCurrentUser()).getUid(),isSub,s,intent.getStringExtra("k"),cp,payment_id);
    }


    /**
     * Three writes are chained: the subscription document keyed by uid, then the device document,
     * then a new history document. Each one starts only after the previous one succeeds. Their
     * failure handlers are empty, so the loading dialog stays up when a write fails.
     */
    private void addSubDataToFirestore(String user_id, boolean trail, String end_date, String plan_code, String start_date, String payment_id) {


        SubDataModel sdd = new SubDataModel(user_id,trail,end_date,plan_code,start_date);
        firebaseFirestore.collection(getResources().getString(R.string.subscription)).document(user_id).set(sdd)
                .addOnSuccessListener(aVoid -> {

                    // Slot d1 takes mId from onStart, and d2 to d4 are set to empty strings; set
                    // replaces the whole document, so earlier device entries are cleared.
                    HashMap<String, Object> deviceMap = new HashMap<>();
                    deviceMap.put(getResources().getString(R.string.d1),mId);
                    deviceMap.put(getResources().getString(R.string.d2),"");
                    deviceMap.put(getResources().getString(R.string.d3),"");
                    deviceMap.put(getResources().getString(R.string.d4),"");

                    firebaseFirestore.collection(getResources().getString(R.string.device)).document(user_id).set(deviceMap).addOnSuccessListener(aVoid1 -> {

                        HashMap<String, Object> sh = new HashMap<>();

                        sh.put("uid",user_id);
                        // The history keeps the decrypted charged amount, not the encrypted extra.
                        sh.put("amount",kk);
                        sh.put("hming",hming);
                        sh.put("mail",mail);
                        sh.put("phone",phone);
                        sh.put("plan",plan_code);
                        sh.put("pid",payment_id);
                        sh.put("plan_start",start_date);
                        sh.put("plan_end",end_date);

                        // document() with no id creates a new auto-id document, so each payment
                        // adds its own history entry.
                        firebaseFirestore.collection("sub_history").document().set(sh)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {


                                        loading_dialog.dismiss();
                                        success_dialog.setContentView(R.layout.success_payment);
                                        success_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);                       success_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        success_dialog.setCancelable(false);

                                        TextView amt = success_dialog.findViewById(R.id.payment_amount_suc);
                                        TextView pid = success_dialog.findViewById(R.id.payment_id_suc);
                                        TextView pd = success_dialog.findViewById(R.id.payment_date);
                                        LinearLayout os = success_dialog.findViewById(R.id.awle_btn);
                                        LinearLayout ns = success_dialog.findViewById(R.id.invoice_btn);

                                        // The receipt shows the charged amount, the payment id and
                                        // the plan start date.
                                        amt.setText(Currency.inr(kk));
                                        pid.setText(payment_id);
                                        pd.setText(start_date);

                                        // The first button returns by the "f" rule; the second
                                        // opens the invoice.
                                        os.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                success_dialog.dismiss();


                                                if (intent.getStringExtra("f").equals("d")){
                                                    SubscriptionPaymentActivity.super.onBackPressed();
                                                    finish();
                                                }else {
                                                    Intent i = new Intent(SubscriptionPaymentActivity.this, ViewDataActivity.class)
                                                            .putExtra("id",md).putExtra("d","s");
                                                    startActivity(i);
                                                    finish();
                                                }
                                            }
                                        });

                                        ns.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                // Subscriptions carry no discount: "fam" and
                                                // "amount" are both kk, and both discount extras are
                                                // "0".
                                                Intent i = new Intent(SubscriptionPaymentActivity.this,InvoiceActivity.class)
                                                        .putExtra("date",start_date).putExtra("date_e",end_date).putExtra("fam",kk).putExtra("amount",kk).putExtra("discount_percent","0")
                                                        .putExtra("discount_amount","0").putExtra("hming",hming).putExtra("d","d").putExtra("phone",phone).putExtra("mail",mail).putExtra("pmid",payment_id)
                                                        .putExtra("title",plan_code).putExtra("mode","Razorpay").putExtra("status","verified");

                                                startActivity(i);
                                                finish();

                                            }
                                        });

                                        // Reached only after all three writes succeeded.
                                        success_dialog.show();

                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure( Exception e) {

                                    }
                                });
                    }).addOnFailureListener(e -> {

                    });
                })
                .addOnFailureListener(e -> {

                });
    }

    @Override
    public void onPaymentError(int i, String s) {
        Toast.makeText(this, "Payment cancelled", Toast.LENGTH_SHORT).show();


            if (intent.getStringExtra("f").equals("d")){
                SubscriptionPaymentActivity.super.onBackPressed();
                finish();
            }else {
                startActivity(new Intent(this, ViewDataActivity.class)
                        .putExtra("id",md).putExtra("d","s"));
                finish();
            }
    }

    /**
     * Writes one PPVDataModel to a new auto-id document in the ppv collection; md is stored
     * alongside the given fields.
     */
    private void addDataToFirestore(String amount, String mail, String phone, String amount_af_discount, String ra, String hming, String movie_id, String validity, String payment_date, String payment_mode, String transc_id, String user_id,String payment_id) {

        PPVDataModel ppv = new PPVDataModel(amount,mail,md,phone,amount_af_discount,ra,hming,movie_id,validity,payment_date,payment_mode,transc_id,user_id,payment_id);

        firebaseFirestore.collection(getResources().getString(R.string.ppv)).document().set(ppv)
                .addOnSuccessListener(aVoid -> {

                    loading_dialog.dismiss();

                    success_dialog.setContentView(R.layout.success_payment);
                    success_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);                       success_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    success_dialog.setCancelable(false);

                    TextView amt = success_dialog.findViewById(R.id.payment_amount_suc);
                    TextView pid = success_dialog.findViewById(R.id.payment_id_suc);
                    TextView pd = success_dialog.findViewById(R.id.payment_date);
                    LinearLayout os = success_dialog.findViewById(R.id.awle_btn);
                    LinearLayout ns = success_dialog.findViewById(R.id.invoice_btn);

                    // Shows the discounted amount actually charged, not the list price.
                    amt.setText(Currency.inr(amount_af_discount));
                    pid.setText(payment_id);
                    pd.setText(payment_date);

                    os.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            success_dialog.dismiss();


                            if (intent.getStringExtra("f").equals("d")){
                                SubscriptionPaymentActivity.super.onBackPressed();
                                finish();
                            }else {
                                Intent i = new Intent(SubscriptionPaymentActivity.this, ViewDataActivity.class)
                                        .putExtra("id",md).putExtra("d","s");
                                startActivity(i);
                                finish();
                            }
                        }
                    });

                    ns.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Here "fam" is the list price, "amount" the charged sum,
                            // "discount_amount" the difference ra, and "title" carries the "t"
                            // extra.
                            Intent i = new Intent(SubscriptionPaymentActivity.this,InvoiceActivity.class)
                                    .putExtra("date",payment_date).putExtra("date_e",validity).putExtra("amount",amount_af_discount).putExtra("fam",amount).putExtra("discount_percent","0")
                                    .putExtra("discount_amount",ra).putExtra("hming",hming).putExtra("phone",phone).putExtra("d","d").putExtra("mail",mail).putExtra("pmid",payment_id)
                                    .putExtra("title",transc_id).putExtra("mode","Razorpay").putExtra("status","verified");

                            startActivity(i);
                            finish();

                        }
                    });

                    success_dialog.show();

                });
    }

    @Override
    protected void onStart() {
        // Runs on every start, including when the user returns from checkout, so the device check
        // repeats.
        super.onStart();

        String fpath = getString(R.string.file_create_path);
        String txpath = getString(R.string.txt_path);


        if (TextFileChecker.isTextFileExists(fpath, txpath)) {
            // The file content is AES-decrypted with the package name as password and is expected
            // as id@package.
            String deviceId = ReadPhoneState.readTextFile(getString(R.string.file_create_path),getString(R.string.txt_path));

            try {
                String cd = AESCrypt.decrypt(getPackageName(),deviceId);

                // For "abc@" followed by this package name, codeplus[0] is "abc" and codeplus[1]
                // must equal getPackageName() for payment to continue.
                String[] codeplus = cd.split("@");

                if (codeplus[1].equals(getPackageName())){

                    // mId is later written as slot d1 of the device document after a subscription
                    // payment.
                    mId = codeplus[0];

                }else {
                    loading_dialog.dismiss();
                    Toast.makeText(this, "Payment a theih loh", Toast.LENGTH_SHORT).show();


                    if (intent.getStringExtra("f").equals("d")){
                        SubscriptionPaymentActivity.super.onBackPressed();
                        finish();
                    }else {
                        startActivity(new Intent(this, ViewDataActivity.class)
                                .putExtra("id",md).putExtra("d","s"));
                        finish();
                    }
                }


            } catch (GeneralSecurityException e) {
                // A decryption failure is only printed; mId stays null and the screen continues.
                e.printStackTrace();
            }

        }
        else {
            loading_dialog.dismiss();
            Toast.makeText(this, "Payment a theih loh", Toast.LENGTH_SHORT).show();


            if (intent.getStringExtra("f").equals("d")){
                SubscriptionPaymentActivity.super.onBackPressed();
                finish();
            }else {
                startActivity(new Intent(this, ViewDataActivity.class)
                        .putExtra("id",md).putExtra("d","s"));
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses only show a toast, so the user can't leave mid-payment; the exit paths call
        // super.onBackPressed directly instead.
        Toast.makeText(this, "Nghak lawk rawh", Toast.LENGTH_SHORT).show();
    }
}
