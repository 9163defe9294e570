/*
 * Tracks a vehicle using a session id that is fetched from a token URL and then appended to the
 * tracking URL. The id is cached in sidToken between calls. When a fetch yields no body, locate
 * gets a new id and retries once. handleSuccess maps the item's position into a VehicleLocation
 * with a geocoded address. If the payload has no position, it clears the cached id so that the
 * next call logs in again.
 */
package com.renrira.ssms.gps;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.goebl.david.Webb;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class EyelineGPSTracker extends AbstractVehicleTracker implements ITracker {

    /**
     * JSON key read from the token response to obtain the session id.
     */
    private final String SID = "eid";

    /**
     * Session id kept between locate calls. A null or blank value triggers a fresh fetch, and
     * handleSuccess resets it to null when a payload has no position.
     */
    private String sidToken;

    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) throws IOException, JSONException {
        if (this.sidToken == null || this.sidToken.trim().length() == 0) {
            try {
                // Errors while fetching the id are shown as a toast on the main looper, and locate
                // returns null.
                this.sidToken = getSID(gpsContext.getTokenUrl());
            } catch (Exception e) {
                new Handler(context.getMainLooper()).post(() -> {
                    Toast toast = Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG);
                    toast.show();

                });
                return null;
            }
        }
        JSONObject response = getResponse(this.sidToken, gpsContext.getTracking_url());
        if (response == null) {

            try {
                sidToken = getSID(gpsContext.getTokenUrl());
            } catch (Exception e) {
                new Handler(context.getMainLooper()).post(() -> {
                    Toast toast = Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG);
                    toast.show();

                });
                return null;
            }

            // Only one retry is made. Its response goes to handleSuccess without a further null
            // check.
            return sidToken != null ? handleSuccess(context, gpsContext, getResponse(sidToken, gpsContext.getTracking_url())) : null;
        } else {
            return handleSuccess(context, gpsContext, response);
        }
    }

    private VehicleLocation handleSuccess(Context context, GpsContext gpsContext, JSONObject response) throws JSONException, IOException {

        VehicleLocation vehicleLocation = null;
        try {
            String responseString = response.toString();

            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonElement jsonElement = parser.parse(responseString);
            Location location = gson.fromJson(jsonElement, Location.class);
            // A payload without item or position clears the cached id, so the next locate call
            // requests a new one instead of reusing it.
            if (location == null || location.getItem() == null || location.getItem().getPosition() == null) {
                sidToken = null;
                return null;
            }


            vehicleLocation = new VehicleLocation();

            // Per the Position mapping, JSON "x" is longitude and "y" is latitude. The "z" bearing
            // is parsed but not copied.
            vehicleLocation.setLng(location.getItem().getPosition().getLongitude());
            vehicleLocation.setLat(location.getItem().getPosition().getLatitude());
            vehicleLocation.setVehicle_pk(gpsContext.getVehicle_pk());

            vehicleLocation.setStatus("");
            vehicleLocation.setLastUpdated("");

            vehicleLocation.setAddress(getCompleteAddressString(context, gpsContext, location.getItem().getPosition().getLatitude(), location.getItem().getPosition().getLongitude()));
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }
        return vehicleLocation;
    }

    /**
     * The id is concatenated with no separator, so the URL must end where the id belongs. For
     * example, url "X?sid=" with sid "abc" gives "X?sid=abc".
     */
    JSONObject getResponse(String sid, String url) {
        Webb webb = Webb.create();
        return webb.get(url + sid)
                .ensureSuccess()
                .asJsonObject().getBody();
    }

    /**
     * Throws when the URL is empty. Returns null when the JSON body is null or has no "eid" key.
     */
    String getSID(String url) throws Exception {
        if (TextUtils.isEmpty(url)) throw new Exception("Token URL is Empty or NUll");
        Webb webb = Webb.create();
        JSONObject jsonObject = webb.get(url)
                .ensureSuccess()
                .asJsonObject().getBody();
        if (jsonObject != null && jsonObject.has(SID)) {
            return jsonObject.getString(SID);
        } else {
            return null;
        }
    }

    private class Location {
        private int error;
        private Item item;

        public Item getItem() {
            return item;
        }

        public void setItem(Item item) {
            this.item = item;
        }

        public int getError() {
            return error;
        }

        public void setError(int error) {
            this.error = error;
        }

    }

    /**
     * Binds JSON "nm" to name and "pos" to the nested position.
     */
    private class Item {

        @SerializedName("nm")
        private String name;

        @SerializedName("pos")
        private Position position;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Position getPosition() {
            return position;
        }

        public void setPosition(Position position) {
            this.position = position;
        }
    }

    /**
     * Maps the compact keys "y", "x" and "z" to latitude, longitude and bearing.
     */
    private static class Position {
        @SerializedName("y")
        private double latitude;
        @SerializedName("x")
        private double longitude;
        @SerializedName("z")
        private int bearing;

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

        public int getBearing() {
            return bearing;
        }

        public void setBearing(int bearing) {
            this.bearing = bearing;
        }

    }
}
