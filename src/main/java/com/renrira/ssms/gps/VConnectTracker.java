/*
 * Reads a vehicle's position from the tracking URL with the context's OkHttp client and maps the
 * first entry of root's "VehicleData " array onto a VehicleLocation. It reverse geocodes the
 * coordinates when that entry has no address. Coordinates arrive as strings and are parsed to
 * doubles. Any failure in the request, the parsing or the navigation is printed and yields null.
 */
package com.renrira.ssms.gps;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.renrira.ssms.util.Util;

import lombok.Getter;
import lombok.Setter;
import okhttp3.Request;
import okhttp3.Response;

public class VConnectTracker extends AbstractVehicleTracker implements ITracker {

	@Override
	public VehicleLocation locate(Context context, GpsContext gpsContext) {
		Request request = new Request.Builder().url(gpsContext.getTracking_url()).build();
		
		try {
			Response response = gpsContext.getClient().newCall(request).execute();
			// string() reads the whole body into memory and closes it.
			String responseString = response.body().string();
			JsonObject json = Util.convert(responseString, JsonObject.class);
			// The key is looked up with its trailing space exactly as written; if it is missing,
			// get returns null and the chain throws into the catch below.
			JsonObject vehicleData = json.get("root").getAsJsonObject().get("VehicleData ").getAsJsonArray().get(0).getAsJsonObject();

			Location location = Util.convert(vehicleData.toString(), Location.class);

			VehicleLocation vehicleLocation = new VehicleLocation();
			vehicleLocation.setAddress(location.getLocation());
			// Double.valueOf throws on a null or non-numeric string, which ends in the catch and a
			// null result.
			vehicleLocation.setLat(Double.valueOf(location.getLatitude()));
			vehicleLocation.setLng(Double.valueOf(location.getLongitude()));
			vehicleLocation.setVehicle_pk(gpsContext.getVehicle_pk());
			// The status is the raw IGN string as sent, not mapped to On or Off.
			vehicleLocation.setStatus(location.getIGN());
			// 10 * 1000L gives 10000, which is ten seconds if the interval is read in
			// milliseconds.
			vehicleLocation.setInterval(10 * 1000L);

			if (vehicleLocation.getAddress() == null || vehicleLocation.getAddress().trim().length() == 0)
				vehicleLocation.setAddress(getCompleteAddressString(context, gpsContext, vehicleLocation.getLat(), vehicleLocation.getLng()));

			return vehicleLocation;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static class Location {
		@SerializedName("Longitude")
		@Getter
		@Setter
		private String Longitude;

		@SerializedName("Latitude")
		@Getter
		@Setter
		private String Latitude;

		@SerializedName("Location")
		@Getter
		@Setter
		private String Location;

		@SerializedName("IGN")
		@Getter
		@Setter
		private String IGN;

		@SerializedName("Status")
		@Getter
		@Setter
		private String Status;

	}
}
