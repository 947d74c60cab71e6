/* Part of the Razorpay checkout stand-in: the answer the paying screen gets. */
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String paymentId);

    void onPaymentError(int code, String description);
}
