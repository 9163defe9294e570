/*
 * Holds one leave request as received: its pk, date, reason, status and whether it can still be
 * cancelled.
 */
package com.renrira.ssms.student.model;

/**
 * A leave request the student (or parent) made.
 */
public class LeaveRequest {
    /**
     * Identifies the request, for example when a LeaveCanceller cancels it.
     */
    private long pk;
    private String date;
    private String reason;
    private String status;
    /**
     * Stored as given, not worked out from status here.
     */
    private boolean cancellable;

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isCancellable() {
        return cancellable;
    }

    public void setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
    }
}
