/*
 * Holds one fee display segment: a type key drawn from the seven string constants, a title and
 * three display flags. The constructor derives the title by looking the type up through
 * FeeOption.getFeeOption. If no option is found, the title stays null until setTitle is called.
 * ofType is only a shorthand for the constructor. The Type annotation is checked by lint at
 * compile time and not at runtime, so null or any other string can still reach type.
 */
package com.renrira.ssms.model;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FeeSegment {
    /**
     * The string values, not the constant names, are what type holds; FEE_DUE's value is worded
     * differently from its name, so match on the constant.
     */
    public static final String FEE_DUE = "next_installment";
    public static final String DISCOUNT = "discount";
    public static final String TOTAL_FEE = "total_fee";
    public static final String FEE_PAID = "paid_fee";
    public static final String BALANCE_FEE = "balance_fee";
    public static final String TOTAL_STUDENT_FEE = "total_student_fee";
    public static final String OPENING_BALANCE_FEE = "opening_balance_fee";

    private String type;
    private String title;
    private int since_version;
    private boolean hide_heads;
    private boolean hide_detail;
    private boolean download_receipt;

    /**
     * The title is derived only here. A later setType does not refresh it, so changing the type
     * after construction leaves the old title in place.
     */
    public FeeSegment(@Nullable @Type String type) {
        this.type = type;
        FeeOption option = FeeOption.getFeeOption(type);
        this.title = option != null ? option.getTitle() : null;
    }

    public static FeeSegment ofType(@Type String type) {
        return new FeeSegment(type);
    }

    @Type
    public String getType() {
        return type;
    }

    public void setType(@Type String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSince_version() {
        return since_version;
    }

    public void setSince_version(int since_version) {
        this.since_version = since_version;
    }

    public boolean isHide_heads() {
        return hide_heads;
    }

    public void setHide_heads(boolean hide_heads) {
        this.hide_heads = hide_heads;
    }

    public boolean isHide_detail() {
        return hide_detail;
    }

    public void setHide_detail(boolean hide_detail) {
        this.hide_detail = hide_detail;
    }

    /**
     * This is a source-retained StringDef, so only lint limits annotated parameters and return
     * values to these seven constants. Nothing checks it once compiled.
     */
    @StringDef({FEE_DUE, DISCOUNT, TOTAL_FEE, FEE_PAID, BALANCE_FEE, TOTAL_STUDENT_FEE, OPENING_BALANCE_FEE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    public boolean isDownload_receipt() {
        return download_receipt;
    }

    public void setDownload_receipt(boolean download_receipt) {
        this.download_receipt = download_receipt;
    }
}
