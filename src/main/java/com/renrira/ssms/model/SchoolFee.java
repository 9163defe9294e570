/*
 * Holds school-level fee collection figures as a flat bean, with one getter and setter per field.
 * Every amount and the percentage are stored as strings exactly as set, so any sum, comparison or
 * chart needs the caller to parse them and to allow null or non-numeric text. The only numeric
 * field is time, a long whose unit is decided by whoever fills it. No field is derived from
 * another here, and the totals are never checked against their parts.
 */
package com.renrira.ssms.model;

public class SchoolFee {
    /**
     * Held as text, so a value such as "85.5" must be parsed before it can be compared or drawn. A
     * value that was never set stays null rather than zero.
     */
    private String collection_percentage;
    private String total_bank_collection;
    private String total_cash_collection;
    private String total_discount;
    private String total_collection;
    private String pending_fee;
    private String total_late_fee;
    private String today_collection;
    private String total_due_fee;
    private String total_current_fee;

    /**
     * A second group of totals. Nothing in the class ties these to the collection figures above,
     * so either group may be filled while the other stays null.
     */
    private String total_fee_received;
    private String total_fee;
    private String pre_fee;
    private String total_fee_amount;
    private String concession;

    /**
     * Defaults to 0 when never set, which cannot be told apart from a real zero.
     */
    private long time;

    public String getCollection_percentage() {
        return collection_percentage;
    }

    public void setCollection_percentage(String collection_percentage) {
        this.collection_percentage = collection_percentage;
    }

    public String getTotal_bank_collection() {
        return total_bank_collection;
    }

    public void setTotal_bank_collection(String total_bank_collection) {
        this.total_bank_collection = total_bank_collection;
    }

    public String getTotal_cash_collection() {
        return total_cash_collection;
    }

    public void setTotal_cash_collection(String total_cash_collection) {
        this.total_cash_collection = total_cash_collection;
    }

    public String getTotal_discount() {
        return total_discount;
    }

    public void setTotal_discount(String total_discount) {
        this.total_discount = total_discount;
    }

    public String getTotal_collection() {
        return total_collection;
    }

    public void setTotal_collection(String total_collection) {
        this.total_collection = total_collection;
    }

    public String getPending_fee() {
        return pending_fee;
    }

    public void setPending_fee(String pending_fee) {
        this.pending_fee = pending_fee;
    }

    public String getTotal_late_fee() {
        return total_late_fee;
    }

    public void setTotal_late_fee(String total_late_fee) {
        this.total_late_fee = total_late_fee;
    }

    public String getToday_collection() {
        return today_collection;
    }

    public void setToday_collection(String today_collection) {
        this.today_collection = today_collection;
    }

    public String getTotal_due_fee() {
        return total_due_fee;
    }

    public void setTotal_due_fee(String total_due_fee) {
        this.total_due_fee = total_due_fee;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getPre_fee() {
        return pre_fee;
    }

    public void setPre_fee(String pre_fee) {
        this.pre_fee = pre_fee;
    }

    public String getTotal_fee_received() {
        return total_fee_received;
    }

    public void setTotal_fee_received(String total_fee_received) {
        this.total_fee_received = total_fee_received;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getTotal_current_fee() {
        return total_current_fee;
    }

    public void setTotal_current_fee(String total_current_fee) {
        this.total_current_fee = total_current_fee;
    }

    public String getConcession() {
        return concession;
    }

    public void setConcession(String concession) {
        this.concession = concession;
    }

    public String getTotal_fee_amount() {
        return total_fee_amount;
    }

    public void setTotal_fee_amount(String total_fee_amount) {
        this.total_fee_amount = total_fee_amount;
    }
}
