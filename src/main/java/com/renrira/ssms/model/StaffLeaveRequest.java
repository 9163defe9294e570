/*
 * A staff leave request as a plain bean with no logic. It holds a key, reason, dates, remarks, two
 * separate status strings, a cancellable flag, and arrays of LeaveType balances and Status
 * approval entries.
 */
package com.renrira.ssms.model;

public class StaffLeaveRequest {
    private long pk;
    private String reason;
    /**
     * status and leave_status are independent text fields. Nothing here relates them, so each one
     * is read exactly as it was set.
     */
    private String status;
    private String date;
    private String request_date;
    private String remarks;
    /**
     * Defaults to false when never set.
     */
    private boolean cancellable;
    private String leave_status;
    /**
     * Both arrays stay null when unset, so callers must check before iterating.
     */
    private LeaveType[] leave_bal;
    private Status[] leave_approval;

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRequest_date() {
        return request_date;
    }

    public void setRequest_date(String request_date) {
        this.request_date = request_date;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public boolean isCancellable() {
        return cancellable;
    }

    public void setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
    }

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getLeave_status() {
        return leave_status;
    }

    public void setLeave_status(String leave_status) {
        this.leave_status = leave_status;
    }

    public LeaveType[] getLeave_bal() {
        return leave_bal;
    }

    public void setLeave_bal(LeaveType[] leave_bal) {
        this.leave_bal = leave_bal;
    }

    public Status[] getLeave_approval() {
        return leave_approval;
    }

    /**
     * The setter stores the array in leave_approval, although its parameter is named
     * leaveRequestStatus.
     */
    public void setLeave_approval(Status[] leaveRequestStatus) {
        this.leave_approval = leaveRequestStatus;
    }
}
