package com.renrira.ssms.gps;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

/**
 * One GPS vendor's way of finding a vehicle. {@link TrackerRegistry} maps the tracker name from the
 * transport settings or the vehicle's config to an implementation. locate runs on the tracking
 * screen's timer thread and returns the latest fix, or null when none could be had (the screen then
 * polls again later).
 */
public interface ITracker {

    VehicleLocation locate(Context context, GpsContext gpsContext) throws IOException, JSONException;
}
