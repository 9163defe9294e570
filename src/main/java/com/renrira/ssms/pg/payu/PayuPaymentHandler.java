package com.renrira.ssms.pg.payu;

import android.content.Intent;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrira.ssms.pg.PaymentHandler;
import com.renrira.ssms.util.Util;

/**
 * PayU ("payu"). The paying screens read PayU's answer from the activity result of request 100:
 * PayU puts its response, a JSON object holding among others the "txnid" of the transaction, in
 * the "payu_response" extra, which {@link #getFormattedData(Intent)} reads.
 * <p>
 * PayU's SDK is not part of this build, so its checkout cannot be opened: a payment asked of this
 * gateway is answered as not made (a message, nothing is charged and nothing is sent to the
 * server).
 */
public class PayuPaymentHandler extends PaymentHandler {

    public static final String GATEWAY = "payu";
    public static final String KEY_PAYU_RESPONSE = "payu_response";

    @Override
    public void makePayment(double amount, Integer fee_id, String order_text, String description) {
        Util.showToast(getActivity().getApplicationContext(), "PayU payments are not available", Toast.LENGTH_LONG);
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
