/*
 * One row of fee segments: an array of FeeSegment columns and a column count, both settable.
 */
package com.renrira.ssms.model;

import java.util.Arrays;

public class FeeSegmentRow {
    private FeeSegment[] cols;
    /**
     * col_count is stored as given and is not derived from cols.length.
     */
    private int col_count;

    public FeeSegmentRow() {
    }

    public FeeSegmentRow(FeeSegment[] cols, int col_count) {
        this.cols = cols;
        this.col_count = col_count;
    }

    public FeeSegment[] getCols() {
        return cols;
    }

    public void setCols(FeeSegment[] cols) {
        this.cols = cols;
    }

    public int getCol_count() {
        return col_count;
    }

    public void setCol_count(int col_count) {
        this.col_count = col_count;
    }

    @Override
    public String toString() {
        // deepToString prints each segment through its own toString, and prints null for a null
        // array.
        return "FeeSegmentRow(cols=" + Arrays.deepToString(this.getCols()) + ", col_count=" + this.getCol_count() + ")";
    }
}
