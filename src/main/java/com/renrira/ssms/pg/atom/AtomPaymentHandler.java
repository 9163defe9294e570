/*
 * Pays fees through the Atom gateway. makePayment asks the school server to open a fee transaction
 * and parses the reply into AtomParams. The private overload then copies those values into an
 * Intent and starts the Atom SDK's PayActivity with request code 102. When that screen returns,
 * getFormattedData turns its parallel key and value arrays into one JSON object.
 */
package com.renrira.ssms.pg.atom;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.atom.mpsdklibrary.PayActivity;
import com.google.gson.JsonObject;
import android.util.Base64;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.AtomParams;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.pg.PaymentHandler;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class AtomPaymentHandler extends PaymentHandler {

    /**
     * Also used by PaymentGatewayRegistry as this handler's lookup key, so changing it changes how
     * the handler is found.
     */
    public static final String GATEWAY = "atom";

    @Override
    public void makePayment(double amount, Integer fee_id, String order_text, String description) {
        BaseActivity activity = getActivity();
        User user = Util.getUser(activity);
        AppService appService = ServiceLoader.createService(AppService.class);
        String name = user.getName();
        String order_id = name.replace(' ', '_');
        String amountStr = Util.formatNumber(amount);
        // Same request as PaymentHandler.startFeeTransaction, except that the reply is parsed into
        // AtomParams rather than a plain JsonObject.
        Call<ZResponse> call = appService.startFeeTransaction("mobile", user.getToken(), GATEWAY, amountStr, order_id, name, order_text, fee_id, getFeeType(), description);
        activity.showProgress("initialising payment..");
        call.enqueue(new CallbackHandlerImpl<AtomParams>(activity, true, true, AtomParams.class) {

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
            protected void success(AtomParams atomParams) {
                activity.hideProgress();
                // Qualified with the outer instance because this runs inside the anonymous
                // callback; the AtomParams argument picks the private overload rather than this
                // method.
                AtomPaymentHandler.this.makePayment(atomParams);
            }
        });
    }

    @Override
    public JsonObject getFormattedData(Intent data) {
        // The SDK returns its result as two arrays matched by index: key i pairs with value i.
        String[] arr = data.getStringArrayExtra("responseKeyArray");
        String[] arr1 = data.getStringArrayExtra("responseValueArray");

        JsonObject jsonObject = new JsonObject();
        // If either array is missing, an empty object is returned rather than null.
        if (arr != null && arr1 != null) {
            // Bounded by the key array, so a shorter value array throws
            // ArrayIndexOutOfBoundsException; a repeated key keeps only its last value.
            for (int i = 0; i < arr.length; i++) {
                jsonObject.addProperty(arr[i], arr1[i]);
            }
        }
        return jsonObject;
    }

    private void makePayment(AtomParams atomParams) {
        Log.e("AtomParams", atomParams.toString());
        Intent intent = new Intent(getActivity(), PayActivity.class);
        // merchantId and loginid both take the vendor id, and txnscamt and amt both take the
        // amount.
        intent.putExtra("merchantId", atomParams.getVendor_id());
        intent.putExtra("txnscamt", atomParams.getAmount());
        intent.putExtra("loginid", atomParams.getVendor_id());
        intent.putExtra("password", atomParams.getPassword());
        intent.putExtra("prodid", atomParams.getProduct_id());
        intent.putExtra("txncurr", atomParams.getTxncurr());
        // Only the client code is Base64-encoded, with NO_WRAP so the text has no line breaks; the
        // other values are passed as received.
        intent.putExtra("clientcode", encodeBase64(atomParams.getClientcode()));
        intent.putExtra("custacc", atomParams.getCustacc());
        intent.putExtra("amt", atomParams.getAmount());
        intent.putExtra("txnid", atomParams.getOrder_id());
        intent.putExtra("date", atomParams.getDate());
        intent.putExtra("bankid", "");
        intent.putExtra("discriminator", atomParams.getDiscriminator());
        intent.putExtra("signature_request", atomParams.getSignature_request());
        intent.putExtra("signature_response", atomParams.getSignature_response());
        intent.putExtra("ru", atomParams.getRu());
        // The result arrives in the activity's onActivityResult under request code 102, so the
        // same number has to be checked there.
        getActivity().startActivityForResult(intent, 102);

    }

    private String encodeBase64(String token) {
        String baseString = null;
        System.out.println("[encodeBase64] Base64 encode : " + token);
        try {
            // getBytes uses the platform default charset. Any exception, including one from a null
            // token, is caught, so null is returned and the clientcode extra becomes null.
            baseString = Base64.encodeToString(token.getBytes(), Base64.NO_WRAP);
        } catch (Exception e) {
            System.out.println("Unable to decode : " + e);
        }
        return baseString;
    }

    @Override
    public String getGatewayID() {
        return GATEWAY;
    }
}
