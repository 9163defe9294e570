/*
 * Maps provider ids to one ITracker instance per provider, built once when the class loads, and
 * get looks a tracker up by id. Because each instance is shared, any state a tracker keeps, such
 * as SpeedIndiaTracker's token, is shared by every caller.
 */
package com.renrira.ssms.gps;

import java.util.HashMap;
import java.util.Map;

public class TrackerRegistry {

	/**
	 * Filled only in the static block and not changed afterwards, so lookups see a fixed set of
	 * entries.
	 */
	private static Map<String, ITracker> trackers = new HashMap<>();

	static {
		trackers.put("advance_vts_tracker", new AdvanceVTSTracker());
		trackers.put("apex_gps_tracker", new ApexGPSTracker());
		trackers.put("aryan_tracker", new AryanVehicleTracker());
		trackers.put("dmp_tracker", new DmpTracker());
		trackers.put("eyeline_tracker", new EyelineGPSTracker());
		trackers.put("fleet_hunt_gps_tracker", new FleetHuntGpsTracker());
		trackers.put("globe_tracker", new GlobeTrackTracker());
		trackers.put("golden_gps_tracker", new GoldenGpsTracker());
		trackers.put("millitrack_tracker", new MillitrackGPSTracker());
		trackers.put("one_qlik", new OneQlikTracker());
		trackers.put("roadpoint_tracker", new RoadPointGPSTracker());
		trackers.put("secure_tech_gps_tracker", new SecureTechTracker());
		trackers.put("speed_track_india", new SpeedIndiaTracker());
		trackers.put("vehicle_gps_tracker", new VehicleGpsTracker());
		trackers.put("v_connect_tracker", new VConnectTracker());
		trackers.put("lets_track", new LetsTrackTracker());
		trackers.put("smarttrack_tracker", new SmarttrackGPSTracker());
	}

	private TrackerRegistry() {
	}

	/**
	 * Keys match exactly and are case-sensitive; an unknown or null id returns null.
	 */
	public static ITracker get(String trackerId) {
		return trackers.get(trackerId);
	}

}
