/*
 * Presents a FeeReceipt through the FeeReceiptDetail type so that code written for detail
 * responses can show a plain receipt. String values are forwarded from the wrapped receipt, the
 * student fields (admission number, class, father's name and name) return empty strings, and the
 * numeric fields are parsed from the receipt's strings, falling back to 0 when parsing fails.
 */
package com.renrira.ssms.fees.model;

import com.renrira.ssms.common.ExceptionHandler.TryExpression;

import java.util.List;

public class FeeReceiptAdapter extends FeeReceiptDetail {

    /**
     * Every overridden getter reads through this wrapped receipt, so later changes to it show up
     * in the adapter.
     */
    private final FeeReceipt feeReceipt;

    public FeeReceiptAdapter(FeeReceipt feeReceipt) {
        this.feeReceipt = feeReceipt;
    }

    @Override
    public String getAdmission_no() {
        return "";
    }

    @Override
    public String getClass_name() {
        return "";
    }

    @Override
    public String getDate() {
        return this.feeReceipt.getDate();
    }

    @Override
    public String getFather_name() {
        return "";
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public double getAmount() {
        // For example "1250.50" gives 1250.5, while null, "" or "abc" make parseDouble throw, and
        // TryExpression returns 0.0 instead.
        return TryExpression.executeAndGet(
                () -> Double.parseDouble(this.feeReceipt.getAmount()), 0.0);
    }

    @Override
    public String getReceipt_no() {
        return this.feeReceipt.getReceipt_no();
    }

    @Override
    public String getMode() {
        return this.feeReceipt.getMode();
    }

    @Override
    public String getReceipt_by() {
        return this.feeReceipt.getReceipt_by();
    }

    @Override
    public String getRemarks() {
        return this.feeReceipt.getRemarks();
    }

    @Override
    public double getDiscount() {
        return TryExpression.executeAndGet(
                () -> Double.parseDouble(this.feeReceipt.getDiscount()), 0.0);
    }

    @Override
    public long getPk() {
        // Only whole numbers parse: "12" gives 12, while "12.0", "" or null give 0L.
        return TryExpression.executeAndGet(
                () -> Long.parseLong(this.feeReceipt.getPk()), 0L);
    }

    @Override
    public List<FeeReceiptLineItem> getHeads() {
        return this.feeReceipt.getHeads();
    }
}
