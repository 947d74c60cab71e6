/*
 * Shows one WebView that loads a fixed payment page. The activity reads no result back from it.
 */
package com.mineto.studio.pvt.ltd.zostream;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class PaymentActivity extends AppCompatActivity{

    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

         webView=findViewById(R.id.webview);

        // JavaScript is switched on before loadUrl so the page's scripts can run from the first
        // load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://payments.example/rzpay/169.php");
    }
}
