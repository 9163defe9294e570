/*
 * Gets a vehicle's position from the SpeedTrack India service, which needs a login token. locate
 * logs in when no token is cached and fetches the device list with the cached token; on a "fail"
 * status it logs in again once and retries. The token lives in an instance field, so it is shared
 * by every call on the one instance TrackerRegistry holds. handleSuccess walks the response tree
 * to the child whose "vid" equals the context's IMEI. get turns HTTP errors into a synthetic fail
 * response, so network failures take the same re-login path.
 */
package com.renrira.ssms.gps;

import android.content.Context;
import android.util.Log;

import com.goebl.david.Response;
import com.goebl.david.Webb;
import com.goebl.david.WebbException;
import com.renrira.ssms.util.Util;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lombok.Getter;
import lombok.Setter;

public class SpeedIndiaTracker extends AbstractVehicleTracker implements ITracker {

    /**
     * Cached login token; null or blank means a login happens before the next request.
     */
    private String authToken;

    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) throws IOException, JSONException {

        if (authToken == null || authToken.trim().length() == 0) {
            // If login fails the token stays null, so the next locate call tries to log in again.
            authToken = getToken(gpsContext.getUser(), gpsContext.getPass());
        }
        String responseString = get(authToken);
        JSONObject response = new JSONObject(responseString);

        // getString throws JSONException when "status" is absent, and that propagates to the
        // caller.
        if ("success".equalsIgnoreCase(response.getString("status"))) {
            return handleSuccess(context, gpsContext, response);
        }

        // A "fail" status is treated as a stale token: one fresh login and one retry; any other
        // status, a failed login or a second failure gives null.
        if ("fail".equalsIgnoreCase(response.getString("status"))) {
            authToken = getToken(gpsContext.getUser(), gpsContext.getPass());
            if (authToken != null) {
                responseString = get(authToken);
                response = new JSONObject(responseString);
                if ("success".equalsIgnoreCase(response.getString("status")))
                    return handleSuccess(context, gpsContext, response);
            }
        }
        return null;
    }

    private VehicleLocation handleSuccess(Context context, GpsContext gpsContext, JSONObject response) throws JSONException, IOException {
        // access tree json object
        JSONArray tree = response.getJSONArray("tree");
        // Only the first tree node's children are searched; an empty tree makes getJSONObject(0)
        // throw JSONException.
        JSONObject firstObject = tree.getJSONObject(0);
        JSONArray children = firstObject.getJSONArray("children");
        for (int i = 0; i < children.length(); i++) {
            JSONObject object = children.getJSONObject(i);
            // The IMEI match ignores case, the first matching child wins, and no match returns
            // null.
            if (gpsContext.getImei().equalsIgnoreCase(object.getString("vid"))) {
                Location location = Util.convert(object.toString(), Location.class);
                VehicleLocation vehicleLocation = new VehicleLocation();
                vehicleLocation.setLng(location.getLon());
                vehicleLocation.setLat(location.getLat());
                vehicleLocation.setVehicle_pk(gpsContext.getVehicle_pk());
                // The service's own address is kept when it is non-blank; otherwise the
                // coordinates are reverse geocoded.
                if (location.getAddress() == null || location.getAddress().trim().length() == 0)
                    vehicleLocation.setAddress(getCompleteAddressString(context, gpsContext, location.getLat(), location.getLon()));
                else vehicleLocation.setAddress(location.getAddress());
                return vehicleLocation;
            }
        }
        return null;
    }

    String get(String authToken) throws JSONException {
        try {
            Response<String> webbResponse = Webb.create().get("https://speedtrackindia.com/tmf/user/child.php")
                    .param("authtoken", authToken).param("param", "all").param("valid", "all").ensureSuccess().asString();
            return webbResponse.getBody();
        } catch (WebbException e) {
            // Shaped like the service's own failure reply so locate's "fail" branch logs in again
            // and retries; "trace" holds the cause's message or, with no cause, the exception
            // class name.
            JSONObject failJSON = new JSONObject();
            failJSON.put("status", "fail");
            failJSON.put("message", e.getMessage());
            failJSON.put("trace", e.getCause() != null ? e.getCause().getMessage() : e.getClass().getName());
            return failJSON.toString();
        }
    }

    /**
     * Posts the credentials and returns "authtoken" on a "success" status, or null on any other
     * status or on an HTTP error, which is logged; a malformed body throws JSONException instead.
     */
    String getToken(String login, String password) throws JSONException {
        try {
            Response<String> webbResponse = Webb.create().post("https://speedtrackindia.com/tmf/user/login.php")
                    .param("login", login).param("password", password)
                    .ensureSuccess().asString();
            JSONObject jsonObject = new JSONObject(webbResponse.getBody());
            if ("success".equalsIgnoreCase(jsonObject.getString("status")))
                return jsonObject.getString("authtoken");
            else
                return null;
        } catch (WebbException e) {
            Log.e("Error fetching location", e.getMessage() != null ? e.getMessage() : e.getClass().getName());
        }
        return null;
    }

    /**
     * Mirrors one child entry of the tree; only lat, lon and address are read from it.
     */
    private static class Location {
        @Getter
        @Setter
        private double lat;

        @Getter
        @Setter
        private double lon;

        @Getter
        @Setter
        private String address;

    }

}
