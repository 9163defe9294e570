/*
 * Data holder for one trackable vehicle, with a static helper that fetches the vehicle list from
 * the transport service.
 */
package com.renrira.ssms.transport.model;

import android.content.Context;

import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.transport.service.TransportService;
import com.renrira.ssms.user.model.Entity;

/**
 * A school vehicle that can be tracked; config holds the tracker settings of the vehicle (a JSON
 * object, or the tracking id/url as plain text).
 */
public class Vehicle extends Entity {
    private long pk;
    private String name;
    private String route_name;
    private String config;

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoute_name() {
        return route_name;
    }

    public void setRoute_name(String route_name) {
        this.route_name = route_name;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    /**
     * Builds a TransportService and makes the vehicles call with the given token. That call goes
     * to Entity's callService along with the callback, the false flag and Vehicle[].class as the
     * type the data is read into.
     */
    public static void vehicleList(Context context, String token, Callback<Vehicle[]> callback) {
        TransportService service = ServiceLoader.createService(TransportService.class);
        callService(context, callback, service.vehicles("mobile", token), false, Vehicle[].class);
    }
}
