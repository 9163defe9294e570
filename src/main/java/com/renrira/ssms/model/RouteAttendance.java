/*
 * Summarises one transport route for attendance: route and vehicle names, picked, dropped and
 * total student counts, and the route's operators. The counts are ints that default to 0, and
 * nothing here checks how they relate to each other.
 */
package com.renrira.ssms.model;

public class RouteAttendance {
    private long pk;
    private String routeName;
    private String vehicleName;
    private int noOfPickedStudent;
    private int noOfDroppedStudent;
    private int totalNumberOfStudents;
    private Transport.Operator[] operators;

    public long getPk() {
        return pk;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public int getNoOfPickedStudent() {
        return noOfPickedStudent;
    }

    public int getNoOfDroppedStudent() {
        return noOfDroppedStudent;
    }

    public int getTotalNumberOfStudents() {
        return totalNumberOfStudents;
    }

    public Transport.Operator[] getOperators() {
        return operators;
    }
}
