package com.renrira.ssms.fragments;

import com.renrira.ssms.base.BaseFragment;

/**
 * The tab of the staff leave screen (StaffAttendanceActivity) that lists the signed-in staff's
 * own leave requests, beside StaffLeaveApplyTabFragment, which keeps a reference to it. Its list
 * belongs to the staff leave requests job and is not here yet.
 */
public class StaffLeaveRequestsTabFragment extends BaseFragment {
}
