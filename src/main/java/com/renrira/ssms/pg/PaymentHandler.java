package com.renrira.ssms.pg;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;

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

}
