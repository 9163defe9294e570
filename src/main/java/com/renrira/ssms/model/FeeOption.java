/*
 * Fee categories, each with a display title, and a lookup that maps lowercase keys to them.
 */
package com.renrira.ssms.model;

import android.text.TextUtils;

public enum FeeOption {
    TOTAL_FEE("Total Fee"), FEE_PAID("Fee Paid"), FEE_DUE("Fee Due"),
    BALANCE_FEE("Balance Fee"), OPENING_BALANCE_FEE("Previous Balance"), TOTAL_STUDENT_FEE("Total Student Fee"),
    DISCOUNT("Concession");

    private final String title;

    FeeOption(String title) {
        this.title = title;
    }

    public static FeeOption getFeeOption(String name) {
        // Null or empty input returns null here, before the switch, which would throw
        // NullPointerException on a null string.
        if (TextUtils.isEmpty(name)) return null;
        switch (name) {
            case "total_fee":
                return TOTAL_FEE;
            case "paid_fee":
                return FEE_PAID;
            case "next_installment":
                return FEE_DUE;
            case "balance_fee":
                return BALANCE_FEE;
            case "opening_balance_fee":
                return OPENING_BALANCE_FEE;
            case "total_student_fee":
                return TOTAL_STUDENT_FEE;
            case "discount":
                return DISCOUNT;
        }
        // Unknown keys also return null; matching is exact, so "Paid_Fee" gives null while
        // "paid_fee" gives FEE_PAID.
        return null;
    }

    public String getTitle() {
        return title;
    }
}
