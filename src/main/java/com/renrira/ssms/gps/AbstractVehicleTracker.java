/*
 * Turns a latitude and longitude into a readable address through the platform Geocoder. The
 * tracker subclasses call it when their provider returns no address of their own.
 */
package com.renrira.ssms.gps;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;
import android.util.Log;

import com.renrira.ssms.R;
import com.renrira.ssms.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractVehicleTracker {
    /**
     * Returns the first match's address lines joined into one string, or a localized message.
     * Geocoder I/O and argument errors are caught and turned into that message, so callers get
     * display text in every case.
     */
    protected String getCompleteAddressString(Context context, GpsContext gpsContext, double latitude, double longitude) throws IOException {
        Geocoder geocoder = new Geocoder(context, Util.getDefaultLocale());
        List<Address> addresses = null;
        String strAdd = "";

        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException ioException) {
            strAdd = context.getString(R.string.service_not_available);
        } catch (IllegalArgumentException illegalArgumentException) {
            strAdd = context.getString(R.string.invalid_lat_long_used);
        }
        // Handle case where no address was found.
        if (addresses == null || addresses.size() == 0) {
            // Keeps any message already set by a catch block. The generic no-address text is used
            // only when the lookup succeeded but found nothing.
            if (strAdd.isEmpty()) {
                strAdd = context.getString(R.string.no_address_found);
            }
        } else {
            // If an address is found, read it into a string for display.
            Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<String>();
            Log.d("Address List Bus Track", addresses.toString());
            // loop is to concatenate each address line
            // together for display to the user.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }
            // Joins the lines with the platform line separator, so lines "A" and "B" become "A", a
            // newline, then "B".
            strAdd = TextUtils.join(System.getProperty("line.separator"), addressFragments);
        }
        return strAdd;
    }
}
