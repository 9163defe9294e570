/*
 * Holds a fee summary for active students (current, previous and total fee, concession, receivable
 * amount and count) plus the count and previous fee of absent students, and fetches it from the
 * server. Every value is kept as a String as received, so parsing, arithmetic and formatting are
 * left to the callers. The static fetch builds a FeesService request and hands it to
 * Entity.callService, which delivers the parsed ActiveStudentsFeeSummary to the given callback.
 */
package com.renrira.ssms.fees.model;

import android.content.Context;

import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.fees.service.FeesService;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.Entity;

import retrofit2.Call;

public class ActiveStudentsFeeSummary extends Entity {
    /**
     * Amounts and counts are Strings rather than numbers, so an empty or null value reaches
     * callers unchanged and must be handled before any calculation.
     */
    private String active_current_fee;
    private String active_total_fee;
    private String active_pre_fee;
    private String active_count;
    private String absent_count;
    private String absent_pre_fee;
    private String active_concession;
    private String active_fee_receivable;

    public String getActive_current_fee() {
        return active_current_fee;
    }

    public void setActive_current_fee(String active_current_fee) {
        this.active_current_fee = active_current_fee;
    }

    public String getActive_total_fee() {
        return active_total_fee;
    }

    public void setActive_total_fee(String active_total_fee) {
        this.active_total_fee = active_total_fee;
    }

    public String getActive_pre_fee() {
        return active_pre_fee;
    }

    public void setActive_pre_fee(String active_pre_fee) {
        this.active_pre_fee = active_pre_fee;
    }

    public String getActive_count() {
        return active_count;
    }

    public void setActive_count(String active_count) {
        this.active_count = active_count;
    }

    public String getAbsent_count() {
        return absent_count;
    }

    public void setAbsent_count(String absent_count) {
        this.absent_count = absent_count;
    }

    public String getAbsent_pre_fee() {
        return absent_pre_fee;
    }

    public void setAbsent_pre_fee(String absent_pre_fee) {
        this.absent_pre_fee = absent_pre_fee;
    }

    public String getActive_concession() {
        return active_concession;
    }

    public void setActive_concession(String active_concession) {
        this.active_concession = active_concession;
    }

    public String getActive_fee_receivable() {
        return active_fee_receivable;
    }

    public void setActive_fee_receivable(String active_fee_receivable) {
        this.active_fee_receivable = active_fee_receivable;
    }

    /**
     * fromDays is passed to the request unchanged, with no range check; the token comes from the
     * caller, and "mobile" is sent as the first argument like the other requests in this package.
     */
    public static void fetch(Context context, String token, int fromDays
            , Callback<ActiveStudentsFeeSummary> callback) {
        FeesService service = ServiceLoader.createService(FeesService.class);
        Call<ZResponse> call = service.activeStudentFeeSummary("mobile",
                token, fromDays);
        // Passing ActiveStudentsFeeSummary.class tells callService which type to build from the
        // response for the callback.
        Entity.callService(context, callback, call, true, ActiveStudentsFeeSummary.class);
    }
}
