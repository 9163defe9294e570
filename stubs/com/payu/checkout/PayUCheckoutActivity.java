// Stand-in for PayU's checkout screen (PayU's SDK is not served by any registry here): takes no payment. The
// payment request stays in the starting intent's extras (txnid, amount, productinfo, firstname) for a test to read;
// the screen answers at once as unpaid: RESULT_CANCELED with a "payu_response" of the txnid and status "failure".
package com.payu.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonObject;

public class PayUCheckoutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JsonObject response = new JsonObject();
        response.addProperty("txnid", getIntent().getStringExtra("txnid"));
        response.addProperty("status", "failure");
        Intent result = new Intent();
        result.putExtra("payu_response", response.toString());
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
