package com.renrira.ssms.gps;

import okhttp3.OkHttpClient;

/**
 * What a tracker needs for one request, filled by the tracking screen from the transport settings
 * and the vehicle's config: the vendor's tracking and token URLs, credentials, the device ids
 * (imei = vehicle id, imsi = sub id), a ready token and the HTTP client to use.
 */
public class GpsContext {

    private OkHttpClient client;
    private String tracking_url;
    private String tokenUrl;
    private String token;
    private String user;
    private String pass;
    private String imei;
    private String imsi;
    private long vehicle_pk;

    public OkHttpClient getClient() {
        return client;
    }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    public String getTracking_url() {
        return tracking_url;
    }

    public void setTracking_url(String tracking_url) {
        this.tracking_url = tracking_url;
    }

    public String getTokenUrl() {
        return tokenUrl;
    }

    public void setTokenUrl(String tokenUrl) {
        this.tokenUrl = tokenUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public long getVehicle_pk() {
        return vehicle_pk;
    }

    public void setVehicle_pk(long vehicle_pk) {
        this.vehicle_pk = vehicle_pk;
    }
}
