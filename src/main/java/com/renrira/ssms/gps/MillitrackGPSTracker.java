package com.renrira.ssms.gps;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.goebl.david.Webb;
import com.google.gson.annotations.SerializedName;
import com.renrira.ssms.util.Constants;
import com.renrira.ssms.util.Util;

import java.util.Date;

import org.json.JSONArray;

/**
 * Millitrack: the tracking URL, called with the vehicle id and the account token, gives a list of
 * positions whose first entry is the vehicle; its time is in Millitrack's server format and is shown
 * in the local tracker format.
 */
public class MillitrackGPSTracker extends AbstractVehicleTracker implements ITracker {

    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) {
        try {
            Webb webb = Webb.create();
            String url = gpsContext.getTracking_url() + (TextUtils.isEmpty(gpsContext.getImei()) ? "" : (gpsContext.getTracking_url().contains("?") ? "&" : "?") + "vehicleId=" + gpsContext.getImei());
            com.goebl.david.Request request = webb.get(url);
            if (!TextUtils.isEmpty(gpsContext.getToken())) {
                request.header("Authorization", "Bearer " + gpsContext.getToken());
            }
            JSONArray positions = request.ensureSuccess().asJsonArray().getBody();
            if (positions == null || positions.length() == 0) {
                throw new Exception("Error: Data not Received");
            }
            Position position = Util.convert(positions.getJSONObject(0).toString(), Position.class);

            VehicleLocation vehicleLocation = new VehicleLocation();
            vehicleLocation.setLat(position.latitude);
            vehicleLocation.setLng(position.longitude);
            vehicleLocation.setVehicle_pk(gpsContext.getVehicle_pk());
            vehicleLocation.setAddress(position.address);
            vehicleLocation.setStatus(position.ignition ? "On" : "Off");
            vehicleLocation.setBearing(position.course);
            vehicleLocation.setLastUpdated(position.getLastUpdated());

            if (vehicleLocation.getAddress() == null || vehicleLocation.getAddress().trim().length() == 0) {
                vehicleLocation.setAddress(getCompleteAddressString(context, gpsContext, vehicleLocation.getLat(), vehicleLocation.getLng()));
            }
            return vehicleLocation;
        } catch (Exception e) {
            e.printStackTrace();
            new Handler(context.getMainLooper()).post(() ->
                    Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show());
        }
        return null;
    }

    private static class Position {
        private double latitude;
        private double longitude;
        private float course;
        private String address;
        private boolean ignition;
        @SerializedName("fixTime")
        private String fixTime;

        String getLastUpdated() {
            Date date = Util.convertToDate(fixTime, Constants.DateFormat.TRACKER_MILLITRACK_SERVER);
            if (date != null) {
                String lastUpdated = Util.formatDate(date, Constants.DateFormat.TRACKER_LOCAL_FORMAT);
                if (lastUpdated != null) return "Last Updated: " + lastUpdated;
            }
            return fixTime == null ? "" : fixTime;
        }
    }
}
