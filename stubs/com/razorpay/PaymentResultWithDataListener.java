// Stand-in for Razorpay's PaymentResultWithDataListener (see Checkout): how a paying screen hears the result.
package com.razorpay;

public interface PaymentResultWithDataListener {
    void onPaymentSuccess(String razorpayPaymentId, PaymentData paymentData);

    void onPaymentError(int code, String response, PaymentData paymentData);
}
