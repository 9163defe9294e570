/*
 * Builds a location query from the context's token and IMEI and reads the response entry keyed by
 * that IMEI straight into a VehicleLocation. The address always comes from reverse geocoding.
 * Network and JSON errors are not caught here and reach the caller.
 */
package com.renrira.ssms.gps;

import android.content.Context;

import com.renrira.ssms.util.Util;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class DmpTracker extends AbstractVehicleTracker implements ITracker {
    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) throws IOException, JSONException {

        // The token fills the key parameter, and the IMEI is the argument of the location command.
        String trackingUrl = String.format("http://digmyposition.com/api/api.php?api=user&ver=1.0&key=%s&cmd=OBJECT_GET_LOCATIONS,%s", gpsContext.getToken(), gpsContext.getImei());

        Request request = new Request.Builder()
                .url(trackingUrl)
                .build();

        String json = gpsContext.getClient().newCall(request).execute().body().string();
        JSONObject getLocationResponse = new JSONObject(json);
        // getJSONObject throws a JSONException when the response has no entry for this IMEI.
        VehicleLocation vehicleLocation = Util.convert(getLocationResponse.getJSONObject(gpsContext.getImei()).toString(), VehicleLocation.class);

        vehicleLocation.setVehicle_pk(gpsContext.getVehicle_pk());
        // Always overwrites whatever address the payload supplied with a geocoded one.
        vehicleLocation.setAddress(getCompleteAddressString(context, gpsContext, vehicleLocation.getLat(), vehicleLocation.getLng()));
        return vehicleLocation;
    }

}
