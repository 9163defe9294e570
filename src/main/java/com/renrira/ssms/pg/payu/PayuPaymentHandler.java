package com.renrira.ssms.pg.payu;

import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.payu.checkout.PayUCheckoutActivity;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.pg.PaymentHandler;
import com.renrira.ssms.util.Util;

/**
 * PayU ("payu"). The paying screens read PayU's answer from the activity result of request 100:
 * PayU puts its response, a JSON object holding among others the "txnid" of the transaction, in
 * the "payu_response" extra, which {@link #getFormattedData(Intent)} reads.
 * <p>
 * The fee transaction is started on the school server (as for the other gateways); its order id
 * is the "txnid" that PayU's checkout is opened with, for request 100.
 */
public class PayuPaymentHandler extends PaymentHandler {

    public static final String GATEWAY = "payu";
    public static final String KEY_PAYU_RESPONSE = "payu_response";

    @Override
    public void makePayment(double amount, Integer fee_id, String order_text, String description) {
        startFeeTransaction(amount, fee_id, order_text, description, transaction -> {
            BaseActivity activity = getActivity();
            Intent intent = new Intent(activity, PayUCheckoutActivity.class);
            intent.putExtra("txnid", transaction.get("order_id").getAsString());
            intent.putExtra("amount", Util.formatNumber(amount));
            intent.putExtra("productinfo", order_text);
            intent.putExtra("firstname", Util.getUser(activity).getName());
            activity.startActivityForResult(intent, 100);
        });
    }

    @Override
    public JsonObject getFormattedData(Intent data) {
        String payuResponse = data.getStringExtra(KEY_PAYU_RESPONSE);
        if (payuResponse != null) {
            JsonElement element = JsonParser.parseString(payuResponse);
            if (element.isJsonObject()) {
                return element.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    @Override
    public String getGatewayID() {
        return GATEWAY;
    }
}
