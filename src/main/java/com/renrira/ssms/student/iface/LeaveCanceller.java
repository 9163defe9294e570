package com.renrira.ssms.student.iface;

import com.renrira.ssms.student.model.LeaveRequest;

/**
 * Cancels a leave request once the user confirmed it in the leave request list.
 */
public interface LeaveCanceller {
    void cancelLeave(LeaveRequest leaveRequest);
}
