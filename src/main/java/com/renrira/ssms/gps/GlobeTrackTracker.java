/*
 * Logs in with user, password, IMEI and IMSI to obtain a token, cached in authToken, and then
 * posts the token and IMEI to a location endpoint. A response whose status is "ok" goes to
 * handleSuccess. Any other response triggers one fresh login and one retry. get turns HTTP
 * failures into a synthetic "fail" object, so they take that retry path instead of throwing.
 * handleSuccess maps the first entry of the "location" array into a VehicleLocation with speed,
 * status text, a formatted time and an address.
 */
package com.renrira.ssms.gps;

import android.content.Context;
import android.util.Log;

import com.goebl.david.Webb;
import com.goebl.david.WebbException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.renrira.ssms.util.Util;

import java.io.IOException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobeTrackTracker extends AbstractVehicleTracker implements ITracker {

    /**
     * Token kept between locate calls. It is replaced after every failed fetch and may become null
     * when login fails.
     */
    private String authToken;

    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) throws IOException, JSONException {
        // Logs in only when no usable token is cached.
        if (authToken == null || authToken.trim().length() == 0) {
            authToken = getToken(gpsContext.getUser(), gpsContext.getPass(), gpsContext.getImei(), gpsContext.getImsi());
        }
        JSONObject response = get(authToken, gpsContext.getImei());
        // getString throws a JSONException if the response has no "status" key. That exception
        // propagates to the caller.
        if (response != null && "ok".equalsIgnoreCase(response.getString("status"))) {
            return handleSuccess(context, gpsContext, response);
        } else {
            // Refreshes the token once and retries once. If either step fails, locate falls
            // through to null.
            authToken = getToken(gpsContext.getUser(), gpsContext.getPass(), gpsContext.getImei(), gpsContext.getImsi());
            // getToken returns null on an HTTP failure, malformed JSON or a non-"ok" login status.
            // The retry is then skipped.
            if (authToken != null) {
                response = get(authToken, gpsContext.getImei());
                if (response != null && "ok".equalsIgnoreCase(response.getString("status"))) {
                    return handleSuccess(context, gpsContext, response);
                }
            }
        }
        return null;
    }

    private VehicleLocation handleSuccess(Context context, GpsContext gpsContext, JSONObject data) throws JSONException, IOException {
        VehicleLocation vehicleLocation = null;
        JSONObject cmdResponse = data;
        // These lookups sit outside the try. A missing "location" key or an empty array throws a
        // JSONException to the caller, which the JsonSyntaxException catch does not handle.
        JSONArray locations = data.getJSONArray("location");
        cmdResponse = locations.getJSONObject(0);
        try {
            String responseString = cmdResponse.toString();
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonElement jsonElement = parser.parse(responseString);
            Location location = gson.fromJson(jsonElement, Location.class);
            vehicleLocation = new VehicleLocation();
            vehicleLocation.setLng(location.getPacket().getLongitude());
            vehicleLocation.setLat(location.getPacket().getLatitude());
            vehicleLocation.setVehicle_pk(gpsContext.getVehicle_pk());
            vehicleLocation.setSpeed(String.valueOf(location.getPacket().getSpeed()));
            // A state value X becomes "Status : X".
            vehicleLocation.setStatus(String.format("Status : %s", location.getPacket().getState()));
            // Date takes milliseconds, so the packet time is multiplied by 1000. For example, 60
            // becomes 60000 ms. The format includes the literal word "at" between the date and the
            // time.
            vehicleLocation.setLastUpdated(String.format("Last Updated : %s", Util.formatDate(new Date(location.getPacket().getLastUpdated() * 1000), "d MMM 'at' hh:mm a")));
            // The provider's address is used when it is non-blank. Otherwise it is
            // reverse-geocoded from the same coordinates.
            if (location.getPacket().getAddress() != null && location.getPacket().getAddress().trim().length() != 0) {
                vehicleLocation.setAddress(location.getPacket().getAddress());
            } else {
                vehicleLocation.setAddress(getCompleteAddressString(context, gpsContext, location.getPacket().getLatitude(), location.getPacket().getLongitude()));
            }
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }
        return vehicleLocation;
    }

    /**
     * Posts {"token", "imei"} as JSON. A WebbException, which includes the non-success statuses
     * that ensureSuccess rejects, is turned into {"status":"fail", "message", "trace"}. The trace
     * holds the cause's message, or the exception class name when there is no cause. This lets
     * locate's status check treat it as an ordinary failure.
     */
    JSONObject get(String authToken, String imei) throws JSONException {
        try {
            JSONObject loginJsonObject = new JSONObject();
            loginJsonObject.put("token", authToken);
            loginJsonObject.put("imei", imei);
            Webb webb = Webb.create();
            return webb.post("https://globetrack.co.in/apis2/device-location/")
                    .header("Content-Type", "application/json")
                    .body(loginJsonObject)
                    .ensureSuccess()
                    .asJsonObject().getBody();
        } catch (WebbException e) {
            JSONObject trackingResponse = new JSONObject();
            trackingResponse.put("status", "fail");
            String message = e.getMessage();
            trackingResponse.put("message", message);
            trackingResponse.put("trace", e.getCause() != null ? e.getCause().getMessage() : e.getClass().getName());
            return trackingResponse;
        }
    }

    /**
     * Posts the login fields and returns data.token only when the response status is "ok". It
     * returns null otherwise, and logs HTTP and JSON errors before returning null.
     */
    String getToken(String user, String pass, String imei, String imsi) {
        try {
            JSONObject loginJsonObject = new JSONObject();
            loginJsonObject.put("login-name", user);
            loginJsonObject.put("password", pass);
            loginJsonObject.put("imei", imei);
            loginJsonObject.put("imsi", imsi);

            Webb webb = Webb.create();
            String tokenResponse = webb.post("https://globetrack.co.in/apis2/login/")
                    .header("Content-Type", "application/json")
                    .body(loginJsonObject.toString())
                    .ensureSuccess()
                    .asString().getBody();
            JSONObject tokenJsonObject = new JSONObject(tokenResponse);
            String authToken = null;
            if ("ok".equalsIgnoreCase(tokenJsonObject.getString("status"))) {
                authToken = tokenJsonObject.getJSONObject("data").getString("token");
            }
            return authToken;
        } catch (WebbException e) {
            Log.e("Error fetching location", e.getMessage() != null ? e.getMessage() : e.getClass().getName());
            return null;
        } catch (JSONException e) {
            Log.e("Error fetching token", e.getMessage() != null ? e.getMessage() : e.getClass().getName());
            return null;
        }
    }

    /**
     * Binds JSON "name" to busName and holds the nested packet with the actual position data.
     */
    private class Location {

        @SerializedName("name")
        private String busName;
        private Packet packet;

        public String getBusName() {
            return busName;
        }

        public void setBusName(String busName) {
            this.busName = busName;
        }

        public Packet getPacket() {
            return packet;
        }

        public void setPacket(Packet packet) {
            this.packet = packet;
        }
    }

    /**
     * Binds "lat", "lng", "time" and "ig" to latitude, longitude, lastUpdated and ignition.
     * Address, speed, state and stopped bind by their own names.
     */
    private static class Packet {

        @SerializedName("lat")
        private double latitude;
        @SerializedName("lng")
        private double longitude;
        @SerializedName("time")
        private long lastUpdated;
        private String address;
        @SerializedName("ig")
        private boolean ignition;
        private int speed;
        private String state;
        private long stopped;

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public long getLastUpdated() {
            return lastUpdated;
        }

        public void setLastUpdated(long lastUpdated) {
            this.lastUpdated = lastUpdated;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public boolean isIgnition() {
            return ignition;
        }

        public void setIgnition(boolean ignition) {
            this.ignition = ignition;
        }

        public int getSpeed() {
            return speed;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public long getStopped() {
            return stopped;
        }

        public void setStopped(long stopped) {
            this.stopped = stopped;
        }
    }
}
