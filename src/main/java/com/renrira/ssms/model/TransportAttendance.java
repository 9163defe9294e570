/*
 * Transport attendance totals held as ints: the total students and how many were picked and
 * dropped. An array of RouteAttendance items comes with them, and every field has a getter only.
 */
package com.renrira.ssms.model;

public class TransportAttendance {
    private int totalStudents;
    private int noOfStudentsPicked;
    private int noOfStudentsDropped;
    private RouteAttendance[] routeAttendance;

    public int getTotalStudents() {
        return totalStudents;
    }

    public int getNoOfStudentsPicked() {
        return noOfStudentsPicked;
    }

    public int getNoOfStudentsDropped() {
        return noOfStudentsDropped;
    }

    public RouteAttendance[] getRouteAttendance() {
        return routeAttendance;
    }
}
