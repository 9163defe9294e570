package com.renrira.ssms.pg.razorpay;

import android.content.Intent;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.razorpay.Checkout;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.pg.PaymentHandler;
import com.renrira.ssms.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays through Razorpay's checkout. The fee transaction is started on the school server (as for
 * the other gateways), which answers with the checkout options of the Razorpay order it created
 * ("key" is the merchant key id, the rest - order_id, amount, currency, name, description,
 * prefill ... - is handed to the checkout as it is). The checkout reports back to the paying
 * screen, which implements Razorpay's PaymentResultWithDataListener; a checkout that is closed
 * or fails ends in onPaymentError, so nothing is paid unless Razorpay confirms it.
 */
public class RazorPayPaymentHandler extends PaymentHandler {

    public static final String GATEWAY = "razorpay";

    @Override
    public void makePayment(double amount, Integer fee_id, String order_text, String description) {
        startFeeTransaction(amount, fee_id, order_text, description, checkoutOptions -> openCheckout(getActivity(), checkoutOptions));
    }

    private void openCheckout(BaseActivity activity, JsonObject checkoutOptions) {
        if (checkoutOptions == null) {
            Util.showToast(activity.getApplicationContext(), "Server Error", Toast.LENGTH_SHORT);
            return;
        }
        try {
            JSONObject options = new JSONObject(checkoutOptions.toString());
            Checkout checkout = new Checkout();
            Object key = options.remove("key");
            if (key != null) {
                checkout.setKeyID(key.toString());
            }
            checkout.open(activity, options);
        } catch (JSONException e) {
            Util.showToast(activity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Razorpay answers through the paying screen's PaymentResultWithDataListener, not through an
     * activity result; a result intent that reaches the screen anyway is read as its extras.
     */
    @Override
    public JsonObject getFormattedData(Intent data) {
        JsonObject jsonObject = new JsonObject();
        if (data != null && data.getExtras() != null) {
            for (String key : data.getExtras().keySet()) {
                Object value = data.getExtras().get(key);
                if (value != null) {
                    jsonObject.addProperty(key, value.toString());
                }
            }
        }
        return jsonObject;
    }

    @Override
    public String getGatewayID() {
        return GATEWAY;
    }
}
