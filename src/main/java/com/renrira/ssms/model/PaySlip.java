/*
 * Holds a pay slip's date and three totals as doubles. The Gson annotations map the total_earning,
 * total_deduction and total_payable JSON keys onto the camelCase fields.
 */
package com.renrira.ssms.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class PaySlip {
    private Date date;
    @SerializedName("total_earning")
    private double totalEarning;
    @SerializedName("total_deduction")
    private double totalDeduction;
    @SerializedName("total_payable")
    private double totalPayable;

    public Date getDate() {
        return date;
    }

    public double getTotalEarning() {
        return totalEarning;
    }

    public double getTotalDeduction() {
        return totalDeduction;
    }

    public double getTotalPayable() {
        return totalPayable;
    }
}
