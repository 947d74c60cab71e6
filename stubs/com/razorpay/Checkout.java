/*
 * Stand-in for Razorpay's checkout, a billing service that can't be reached here: it takes the
 * calls the payment screen makes and always answers unpaid, through the screen's onPaymentError,
 * on the main thread as the real checkout answers once its window closes.
 */
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import org.json.JSONObject;

public class Checkout {
    /** The code the checkout gives a payment that was not made. */
    public static final int PAYMENT_CANCELED = 0;

    public static void preload(Context context) { }

    public void setKeyID(String key) { }

    public void setImage(int drawable) { }

    public void open(Activity activity, JSONObject options) {
        new Handler(Looper.getMainLooper()).post(() ->
                ((PaymentResultListener) activity).onPaymentError(PAYMENT_CANCELED, "Payment not made: billing is not available"));
    }
}
