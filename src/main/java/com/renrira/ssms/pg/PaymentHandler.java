/*
 * Base type for every payment gateway. A caller sets the activity, fee type and campus flag on a
 * handler and then calls makePayment. startFeeTransaction asks the school server to open the
 * transaction, and the parsed reply is passed to a gateway-specific checkout. getFormattedData
 * turns the gateway's result Intent into JSON.
 */
package com.renrira.ssms.pg;

import android.content.Intent;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Response;

public abstract class PaymentHandler {

    private String feeType;
    private BaseActivity activity;
    private boolean campus;

    public BaseActivity getActivity() {
        return activity;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public abstract void makePayment(double amount, Integer fee_id, String order_text, String description);

    public abstract String getGatewayID();

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public boolean isCampus() {
        return campus;
    }

    public void setCampus(boolean campus) {
        this.campus = campus;
    }

    public abstract JsonObject getFormattedData(Intent data);

    /** Starts the fee transaction of this gateway on the school server and hands its answer to the gateway's checkout. */
    protected void startFeeTransaction(double amount, Integer fee_id, String order_text, String description, Consumer<JsonObject> checkout) {
        // The activity must already be set, since it supplies the user, the progress display and
        // the toast context.
        BaseActivity activity = getActivity();
        User user = Util.getUser(activity);
        AppService appService = ServiceLoader.createService(AppService.class);
        String name = user.getName();
        // Builds the order id from the user's name with spaces swapped for underscores, so "first
        // last" becomes "first_last".
        String order_id = name.replace(' ', '_');
        String amountStr = Util.formatNumber(amount);
        Call<ZResponse> call = appService.startFeeTransaction("mobile", user.getToken(), getGatewayID(), amountStr, order_id, name, order_text, fee_id, getFeeType(), description);
        // Shown before the request starts, and hidden again on each of the three callback paths,
        // so no path leaves it spinning.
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
            protected void success(JsonObject transaction) {
                // Hidden before checkout runs, so a gateway screen opened by the consumer does not
                // start under a visible progress display.
                activity.hideProgress();
                checkout.accept(transaction);
            }
        });
    }

}
