package com.renrira.ssms.pg.razorpay;

import android.content.Intent;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.razorpay.Checkout;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.pg.PaymentHandler;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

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
        BaseActivity activity = getActivity();
        User user = Util.getUser(activity);
        AppService appService = ServiceLoader.createService(AppService.class);
        String name = user.getName();
        String order_id = name.replace(' ', '_');
        String amountStr = Util.formatNumber(amount);
        Call<ZResponse> call = appService.startFeeTransaction("mobile", user.getToken(), GATEWAY, amountStr, order_id, name, order_text, fee_id, getFeeType(), description);
        activity.showProgress("initialising payment..");
        call.enqueue(new CallbackHandlerImpl<JsonObject>(activity, true, true, JsonObject.class) {

            @Override
            protected void failure(Throwable t) {
                Util.showToast(activity.getApplicationContext(), "Server Error", Toast.LENGTH_SHORT);
                activity.hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                Util.showToast(activity.getApplicationContext(), "Server Error", Toast.LENGTH_SHORT);
                activity.hideProgress();
            }

            @Override
            protected void success(JsonObject checkoutOptions) {
                activity.hideProgress();
                openCheckout(activity, checkoutOptions);
            }
        });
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
