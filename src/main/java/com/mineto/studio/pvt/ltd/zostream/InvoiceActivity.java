/*
 * Fills an invoice screen from string extras of the launching intent and lets the user export that
 * layout as a PDF to share. onCreate formats the money extras as Indian rupee currency, derives
 * the discount percentage when a discount amount is given, and copies the other extras into their
 * text views. The PDF button renders the linearLayout20 view through PdfGenerator and saves to
 * shared storage with the lifecycle observer registered in onCreate. Back navigation depends on
 * the d extra.
 */
package com.mineto.studio.pvt.ltd.zostream;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gkemon.XMLtoPDF.PdfGenerator;
import com.gkemon.XMLtoPDF.PdfGeneratorListener;
import com.gkemon.XMLtoPDF.model.FailureResponse;
import com.gkemon.XMLtoPDF.model.SuccessResponse;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Objects;

public class InvoiceActivity extends AppCompatActivity {
    RelativeLayout lin;
    TextView invoice_date, invoice_amount, invoice_discount_percent, invoice_id, invoice_hming, invoice_phone, invoice_email,
            invoice_duration, invoice_pmid, invoice_ttpay, invoice_mode, invoice_status, invoice_discount_amount, invoice_full_amount;
    Button pdfgen;
    Intent intent;
    TextView conclu;

    /**
     * Lifecycle observer that onCreate registers and the PDF builder later saves through.
     */
    private PdfGenerator.XmlToPDFLifecycleObserver xmlToPDFLifecycleObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        Objects.requireNonNull(getSupportActionBar()).hide();

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(android.R.color.white));

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            View decorView = getWindow().getDecorView();

            if (decorView!=null){
                int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(uiOptions);
            }
        }



        intent = getIntent();
        // Registered in onCreate, so it is attached to the lifecycle before any button tap can
        // start a PDF build.
        xmlToPDFLifecycleObserver = new PdfGenerator.XmlToPDFLifecycleObserver(this);
        getLifecycle().addObserver(xmlToPDFLifecycleObserver);

        // The en-IN locale makes the currency formatter use Indian rupees; every amount below is
        // an int-parsed extra passed through it.
        Locale locale = new Locale("en", "IN");
        NumberFormat formatter = NumberFormat.getCurrencyInstance(locale);


        invoice_date = findViewById(R.id.invoice_date);
        invoice_amount = findViewById(R.id.invoice_amount);
        // invoice_discount_percent shows in the invoice_fee view, and invoice_discount_amount in
        // the invoice_tip view.
        invoice_discount_percent = findViewById(R.id.invoice_fee);
        pdfgen = findViewById(R.id.pdfgen);
        invoice_id = findViewById(R.id.invoice_id);
        lin = findViewById(R.id.linearLayout20);
        invoice_hming = findViewById(R.id.invoice_hming);
        invoice_phone = findViewById(R.id.invoice_phone);
        invoice_email = findViewById(R.id.invoice_mail);
        invoice_pmid = findViewById(R.id.invoice_pmid);
        invoice_mode = findViewById(R.id.invoice_mode);
        invoice_status = findViewById(R.id.invoice_status);
        invoice_discount_amount = findViewById(R.id.invoice_tip);
        invoice_ttpay = findViewById(R.id.invoice_ttpay);
        invoice_duration = findViewById(R.id.invoice_duration);
        invoice_full_amount = findViewById(R.id.invoice_fullamount);



        // discount_amount must be present and an integer string; any value other than exactly "0"
        // means the percentage is derived instead of read from discount_percent.
        if (!intent.getStringExtra("discount_amount").equals("0")){
            int sub = Integer.parseInt(intent.getStringExtra("discount_amount"));
            int dp = sub * 100;
            int tot = Integer.parseInt(intent.getStringExtra("fam"));
            // Integer division truncates: a discount of 30 on a fam of 199 gives 3000 / 199 = 15,
            // shown as 15%. Multiplying by 100 before dividing keeps small discounts from becoming
            // 0 (30 / 199 alone is 0), and a fam of 0 throws ArithmeticException.
            int rs = dp / tot;
            invoice_discount_percent.setText(rs + "%");


        }else{
            // With no discount amount, the stored discount_percent extra is shown as it is.
            invoice_discount_percent.setText(intent.getStringExtra("discount_percent") + "%");
        }


        invoice_date.setText(intent.getStringExtra("date"));
        invoice_amount.setText(intent.getStringExtra("title"));

        // Each currency amount goes through Integer.parseInt, so a decimal or missing extra throws
        // during onCreate.
        invoice_discount_amount.setText(formatter.format(Integer.parseInt(intent.getStringExtra("discount_amount"))));
        invoice_id.setText("Invoice #" + intent.getStringExtra("pmid"));
        invoice_hming.setText(intent.getStringExtra("hming"));
        invoice_phone.setText(intent.getStringExtra("phone"));
        invoice_email.setText(intent.getStringExtra("mail"));
        // The duration is the start date and the date_e extra joined by a hyphen.
        invoice_duration.setText(intent.getStringExtra("date") + " - " + intent.getStringExtra("date_e"));
        invoice_pmid.setText(intent.getStringExtra("pmid"));
        invoice_ttpay.setText(formatter.format(Integer.parseInt(intent.getStringExtra("amount"))));
        invoice_mode.setText(intent.getStringExtra("mode"));
        invoice_status.setText(intent.getStringExtra("status"));
        invoice_full_amount.setText(formatter.format(Integer.parseInt(intent.getStringExtra("fam"))));


        pdfgen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the PDF from the view with id linearLayout20, the same layout held in
                // lin. The file is named Invoice_ plus the payment id text, and the library opens
                // a share action after generation.
                PdfGenerator.getBuilder()
                        .setContext(InvoiceActivity.this)
                        .fromViewIDSource()
                        .fromViewID(
                                InvoiceActivity.this,
                                R.id.linearLayout20)
                        .setFileName("Invoice_" + invoice_pmid.getText().toString())
                        .actionAfterPDFGeneration(PdfGenerator.ActionAfterPDFGeneration.SHARE)
                        .savePDFSharedStorage(xmlToPDFLifecycleObserver)
                        .build(new PdfGeneratorListener() {
                            @Override
                            public void onFailure(FailureResponse failureResponse) {
                                super.onFailure(failureResponse);
                                // Failures reach the user as the response's toString in a short
                                // toast.
                                Toast.makeText(InvoiceActivity.this, failureResponse.toString(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void showLog(String log) {
                                super.showLog(log);
                                // Library log lines go to Logcat under the PDF-generation tag.
                                Log.d("PDF-generation",log);

                            }

                            @Override
                            public void onStartPDFGeneration() {

                            }

                            @Override
                            public void onFinishPDFGeneration() {

                            }

                            @Override
                            public void onSuccess(SuccessResponse response) {
                                super.onSuccess(response);
                            }
                        });
            }
        });

    }

    @SuppressLint("GestureBackNavigation")
    @Override
    public void onBackPressed() {
        // The "d" extra must be present. The value "d" opens MainActivity; any other value goes
        // back as usual.
        String d = intent.getStringExtra("d");
        if (d.equals("d")) {
            startActivity(new Intent(InvoiceActivity.this, MainActivity.class));
            // finish() drops the invoice, so it is not left on the back stack beneath the newly
            // started MainActivity.
            finish();
        } else {
            super.onBackPressed();
            finish();
        }
    }
}
