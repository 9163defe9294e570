/*
 * Fee display options shared by StudentAppSetting ("fees") and StaffAppSetting
 * ("student_fee_ledger"); fee_options is an array of FeeSegmentRow that is null when its key is
 * absent.
 */
package com.renrira.ssms.app.model.student;

import com.renrira.ssms.model.FeeSegmentRow;

import java.util.Arrays;

public class FeeSetting {
    private FeeSegmentRow[] fee_options;
    private boolean hide_due_heads;

    public void setFee_options(FeeSegmentRow[] fee_options) {
        this.fee_options = fee_options;
    }

    public void setHide_due_heads(boolean hide_due_heads) {
        this.hide_due_heads = hide_due_heads;
    }

    @Override
    public String toString() {
        // Arrays.deepToString prints each row through that row's own toString, and it gives "null"
        // for a null array instead of throwing.
        return "FeeSetting(hide_due_heads=" + this.isHide_due_heads() + ", fee_options=" + Arrays.deepToString(this.getFee_options()) + ")";
    }

    public boolean isHide_due_heads() {
        return this.hide_due_heads;
    }

    public FeeSegmentRow[] getFee_options() {
        return this.fee_options;
    }
}
