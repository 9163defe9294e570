/*
 * Vehicle tracking options for both student ("transport") and staff ("live_tracking") settings;
 * all six values are Strings, read under their own snake_case names and null when absent. The
 * class only stores them: it makes no request and does not check that the URL fields are well
 * formed.
 */
package com.renrira.ssms.app.model.student;

public class TransportSetting {
    /**
     * Plain String that is not checked against any fixed set of values; code that branches on it
     * compares the raw text.
     */
    private String tracker;
    private String vehicle_tracking_token;
    private String vehicle_tracking_url;
    private String gps_user;
    private String gps_pass;
    private String token_url;

    public void setGps_pass(String gps_pass) {
        this.gps_pass = gps_pass;
    }

    public void setGps_user(String gps_user) {
        this.gps_user = gps_user;
    }

    public void setToken_url(String token_url) {
        this.token_url = token_url;
    }

    public void setTracker(String tracker) {
        this.tracker = tracker;
    }

    public void setVehicle_tracking_token(String vehicle_tracking_token) {
        this.vehicle_tracking_token = vehicle_tracking_token;
    }

    public void setVehicle_tracking_url(String vehicle_tracking_url) {
        this.vehicle_tracking_url = vehicle_tracking_url;
    }

    @Override
    public String toString() {
        // Prints each of the six fields through its getter, and a null field shows as "null".
        return "TransportSetting(tracker=" + this.getTracker() + ", vehicle_tracking_token=" + this.getVehicle_tracking_token() + ", vehicle_tracking_url=" + this.getVehicle_tracking_url() + ", gps_user=" + this.getGps_user() + ", gps_pass=" + this.getGps_pass() + ", token_url=" + this.getToken_url() + ")";
    }

    public String getTracker() {
        return this.tracker;
    }

    public String getVehicle_tracking_token() {
        return this.vehicle_tracking_token;
    }

    public String getVehicle_tracking_url() {
        return this.vehicle_tracking_url;
    }

    public String getGps_user() {
        return this.gps_user;
    }

    public String getGps_pass() {
        return this.gps_pass;
    }

    public String getToken_url() {
        return this.token_url;
    }
}
