/*
 * Holds the result for one receipts period: a total, the from and to dates, the ReceiptDetail rows
 * and an aggregates object. The aggregates object maps a group key to that group's total, which
 * ReceiptsListAdapter reads when it draws header totals. The class has only setters, getters and a
 * toString for logging.
 */
package com.renrira.ssms.accounts.model;

import com.google.gson.JsonObject;

import java.util.Arrays;

public class Receipts {
    /**
     * The total is kept as text, like the per-row amounts.
     */
    private String total;
    private String from_date;
    private String to_date;
    private ReceiptDetail[] receipts;
    /**
     * Keyed by account name or date, to match the adapter's header keys.
     */
    private JsonObject aggregates;

    public void setAggregates(JsonObject aggregates) {
        this.aggregates = aggregates;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public void setReceipts(ReceiptDetail[] receipts) {
        this.receipts = receipts;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    @Override
    public String toString() {
        // Arrays.deepToString prints "null" for a missing array and otherwise calls each detail's
        // toString in turn.
        return "Receipts(" +
                "total=" + this.getTotal() +
                ", from_date=" + this.getFrom_date() +
                ", to_date=" + this.getTo_date() +
                ", receipts=" + Arrays.deepToString(this.getReceipts()) +
                ", aggregates=" + this.getAggregates() +
                ")";
    }

    public String getTotal() {
        return total;
    }

    public String getFrom_date() {
        return from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public ReceiptDetail[] getReceipts() {
        return receipts;
    }

    public JsonObject getAggregates() {
        return aggregates;
    }


}
