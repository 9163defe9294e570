// Stand-in for Razorpay's Checkout (the served SDK loads its own classes at run time and cannot run on a JVM):
// takes no payment. open() keeps the options it is given and answers the paying screen as unpaid
// (cancelled) through its PaymentResultWithDataListener, on the main thread.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {
    public static final int PAYMENT_CANCELED = 0;

    private String keyId;
    private JSONObject options;

    public static void clearUserData(Context context) {
    }

    public void setKeyID(String keyId) {
        this.keyId = keyId;
    }

    public void open(Activity activity, JSONObject options) {
        this.options = options;
        if (activity instanceof PaymentResultWithDataListener) {
            PaymentData data = new PaymentData(options.optString("order_id", null));
            new Handler(Looper.getMainLooper()).post(() ->
                    ((PaymentResultWithDataListener) activity).onPaymentError(PAYMENT_CANCELED, "Payment cancelled", data));
        }
    }

    public String getKeyID() {
        return keyId;
    }

    public JSONObject getOptions() {
        return options;
    }
}
