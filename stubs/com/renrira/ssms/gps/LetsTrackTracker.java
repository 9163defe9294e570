// Stand-in for the app's LetsTrack tracker (gps.TrackerRegistry): nothing in the project shows this vendor's protocol,
// and its server cannot be reached here, so it reports no location (the tracking screen polls again later).
package com.renrira.ssms.gps;

import android.content.Context;

public class LetsTrackTracker extends AbstractVehicleTracker implements ITracker {

    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) {
        return null;
    }
}
