/*
 * Queries a tracking endpoint with a Basic authorization header, optionally filtered to one
 * vehicle by the IMEI. It maps the first returned element into a VehicleLocation carrying ignition
 * status, angle and an address. The address falls back to reverse geocoding. Any failure is logged
 * and the method returns null.
 */
package com.renrira.ssms.gps;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.goebl.david.Webb;
import com.renrira.ssms.util.Util;

import org.json.JSONArray;

public class ApexGPSTracker extends AbstractVehicleTracker implements ITracker {

    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) {
        try {
            JSONArray cmdResponses = getLocationDetail(gpsContext.getTracking_url(), gpsContext.getToken(), gpsContext.getImei());
            VehicleLocation vehicleLocation = null;
            // getJSONObject(0) throws a JSONException on an empty array. The catch below turns
            // that into a null result.
            Location location = Util.convert(cmdResponses.getJSONObject(0).toString(), Location.class);

            vehicleLocation = new VehicleLocation();

            vehicleLocation.setAddress(location.getAddress());
            vehicleLocation.setLat(location.getLatitude());
            vehicleLocation.setLng(location.getLongitude());
            vehicleLocation.setVehicle_pk(gpsContext.getVehicle_pk());
            // The boolean Ignition field becomes the text "On" or "Off".
            vehicleLocation.setStatus(location.isIgnitionOn() ? "On" : "Off");
            // getLocationTime returns the value read from the payload's VehicleStatus key.
            vehicleLocation.setLastUpdated(location.getLocationTime());
            vehicleLocation.setBearing(location.getAngle());

            if (vehicleLocation.getAddress() == null || vehicleLocation.getAddress().trim().length() == 0) {
                vehicleLocation.setAddress(getCompleteAddressString(context, gpsContext, vehicleLocation.getLat(), vehicleLocation.getLng()));
            }
            return vehicleLocation;
        } catch (Exception e) {
            Log.e("Error locationDetail", e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends "?vehicleId=" and the IMEI only when the IMEI is non-empty, so IMEI "123" yields
     * trackingUrl + "?vehicleId=123". ensureSuccess makes a non-success HTTP status throw, and
     * locate catches that.
     */
    private JSONArray getLocationDetail(String trackingUrl, String token, String imei) {
        Webb webb = Webb.create();
        return webb.get(trackingUrl + (TextUtils.isEmpty(imei) ? "" : "?vehicleId=" + imei))
                .header("Authorization", "Basic " + token)
                .ensureSuccess()
                .asJsonArray().getBody();
    }

    /**
     * Field names match the JSON keys exactly, because no SerializedName is used. The getters
     * rename two of them: getAddress returns Location, and getLocationTime returns VehicleStatus.
     */
    private static class Location {
        private String Location;
        private double Longitude;
        private double Latitude;
        private boolean Ignition;
        private float Angle;
        private String VehicleStatus;

        public String getAddress() {
            return Location;
        }

        public void setAddress(String address) {
            this.Location = address;
        }

        double getLongitude() {
            return Longitude;
        }

        public void setLongitude(double longitude) {
            Longitude = longitude;
        }

        double getLatitude() {
            return Latitude;
        }

        public void setLatitude(double latitude) {
            Latitude = latitude;
        }

        boolean isIgnitionOn() {
            return Ignition;
        }

        public void setIgnitionOn(boolean ignitionOn) {
            this.Ignition = ignitionOn;
        }

        String getLocationTime() {
            return VehicleStatus;
        }

        public void setLocationTime(String locationTime) {
            this.VehicleStatus = locationTime;
        }

        public float getAngle() {
            return Angle;
        }

        public void setAngle(float angle) {
            Angle = angle;
        }
    }
}
