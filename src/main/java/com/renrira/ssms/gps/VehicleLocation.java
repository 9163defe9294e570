package com.renrira.ssms.gps;

import com.google.gson.annotations.SerializedName;

/**
 * One fix of a vehicle as the tracking screen shows it. interval is the delay in milliseconds
 * before the next poll and also the length of the marker's move animation; trackers that do not
 * set it poll every 5 seconds. bearing stays null when the vendor gives no heading, and the screen
 * then computes one from the move. Trackers whose vendor already answers in these names (lat, lng,
 * angle, dt_tracker, speed) convert the reply straight into this class.
 */
public class VehicleLocation {

    private long vehicle_pk;
    private double lat;
    private double lng;
    @SerializedName(value = "bearing", alternate = {"angle"})
    private Float bearing;
    private String address;
    private String status;
    @SerializedName(value = "lastUpdated", alternate = {"dt_tracker"})
    private String lastUpdated;
    private String speed;
    private long interval = 5000;

    public long getVehicle_pk() {
        return vehicle_pk;
    }

    public void setVehicle_pk(long vehicle_pk) {
        this.vehicle_pk = vehicle_pk;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public Float getBearing() {
        return bearing;
    }

    public void setBearing(Float bearing) {
        this.bearing = bearing;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
