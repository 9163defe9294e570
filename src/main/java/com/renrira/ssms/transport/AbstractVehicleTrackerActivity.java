/*
 * Shows one vehicle's live position on a Google map and keeps polling for new fixes. Map readiness
 * calls the subclass's scheduleMapUpdate. Choosing a vehicle clears the map and starts a Timer.
 * Its task builds a GpsContext from the user's transport settings and the vehicle's config, asks
 * the registered tracker for a location, then posts to the main thread. There it places or
 * animates the marker, extends the blue route line, fills the info views and schedules the next
 * poll. The active flag and the timer are shared between the lifecycle callbacks and the
 * background task: onPause and onDestroy stop polling, and onResume restarts it through the
 * subclass.
 */
package com.renrira.ssms.transport;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.model.student.TransportSetting;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.gps.GpsContext;
import com.renrira.ssms.gps.ITracker;
import com.renrira.ssms.gps.TrackerRegistry;
import com.renrira.ssms.gps.VehicleLocation;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.transport.model.Vehicle;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.DialogVehicleListUtils;
import com.renrira.ssms.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply how polling starts (scheduleMapUpdate) and whether the vehicle selector opens
 * a list of all vehicles (trackAllVehicles).
 */
public abstract class AbstractVehicleTrackerActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * The order matches the indices switched on in showMapTypeSelectorDialog: 0 gives the normal
     * road map, 1 hybrid, 2 satellite and 3 terrain.
     */
    private static final CharSequence[] MAP_TYPE_ITEMS =
            {"Road Map", "Hybrid", "Satellite", "Terrain"};
    public static final int DEFAULT_ZOOM_LEVEL = 16;
    /**
     * Null until onMapReady runs, so clearMapIfNotNull and showMapTypeSelectorDialog check it
     * before use.
     */
    private GoogleMap mMap;
    private Marker marker;
    private MarkerOptions markerOptions;
    /**
     * Holds the "lng,lat" text of the last drawn fix, so a poll that returns the same coordinates
     * skips redrawing.
     */
    private String pointStr;
    /**
     * Read by the Timer task on its background thread; while false, a poll returns at once without
     * rescheduling.
     */
    protected volatile boolean active;
    protected Vehicle vehicle;
    private DialogVehicleListUtils dialogVehicleListUtils;
    /**
     * Remembers the chosen map type so the dialog preselects it when opened again.
     */
    private int mapTypeIndex = 0;
    private Timer timer;
    /**
     * Each segment added by redrawLine is a separate Polyline, kept here so clearRouteLines can
     * remove every one.
     */
    protected List<Polyline> routeLines;
    /**
     * Track points in drawing order; the last entry is the start of the next segment.
     */
    private List<LatLng> points;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_vehicle_tracker);
        setupToolbar("Bus Tracking", null, true);

        // Keeps the screen on while tracking; the flag is cleared again in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later in onMapReady, so mMap stays null until then.
        mapFragment.getMapAsync(this);

        View vehicleSelector = findViewById(R.id.vehicle_selector);
        // Only a subclass that tracks all vehicles makes the selector open the vehicle list.
        if (trackAllVehicles()) {
            vehicleSelector.setOnClickListener(v -> fetchData());
            vehicleSelector.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.map_type_selector).setOnClickListener(v -> showMapTypeSelectorDialog());
        active = true;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setBuildingsEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Polling starts only once the map exists, because the main-thread update dereferences
        // mMap.
        scheduleMapUpdate(true);

        String theme = getString(R.string.theme_mode);
        // The theme string is compared ignoring case, so "night" also loads the night style.
        if ("Night".equalsIgnoreCase(theme)) {
            mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.mapstyle_night));
        }
    }

    /**
     * Subclasses start polling here; it is called with true on the first map load and with false
     * on resume, when the camera should not re-zoom.
     */
    protected abstract void scheduleMapUpdate(boolean zoomToPosition);

    /**
     * Resets all drawing state so the next fix is handled as the first one. A null marker makes
     * the update recreate the marker and zoom the camera. A null pointStr makes any location count
     * as new.
     */
    protected void clearMapIfNotNull() {
        if (mMap != null) {
            mMap.clear();

            if (points != null) {
                points.clear();
            }
            clearRouteLines();
            pointStr = null;
            marker = null;
            markerOptions = null;
            mMap.resetMinMaxZoomPreference();
        }
    }

    private void clearRouteLines() {
        if (routeLines != null) {
            for (Polyline line : routeLines) {
                line.remove();
            }
            routeLines.clear();
        }
    }

    protected abstract boolean trackAllVehicles();

    /**
     * Loads the vehicle list and shows the selection dialog; on failure it only hides the
     * progress, with no message.
     */
    protected void fetchData() {
        User user = Util.getUser(this);
        showProgress("Loading Vehicles");
        Callback<Vehicle[]> callback = new Callback<Vehicle[]>() {
            @Override
            public void onSuccess(Vehicle[] data) {
                hideProgress();
                getDialogVehicleListUtils().showDialog(data);
            }

            @Override
            public void onFailure(Throwable t) {
                hideProgress();
            }
        };
        Vehicle.vehicleList(this, user.getToken(), callback);

        AppService service = ServiceLoader.createService(AppService.class);
    }

    /**
     * Creates the dialog helper lazily on first use and reuses it afterwards.
     */
    private DialogVehicleListUtils getDialogVehicleListUtils() {
        if (dialogVehicleListUtils == null) {
            dialogVehicleListUtils = new DialogVehicleListUtils(this);
        }
        return dialogVehicleListUtils;
    }

    /**
     * Clears the previous vehicle's marker and track, then runs the first poll for the chosen
     * vehicle after 100 ms.
     */
    public void onVehicleSelect(Vehicle vehicle) {
        Log.e("vehicle", vehicle + "");
        clearMapIfNotNull();
        this.vehicle = vehicle;
        rescheduleTask(100, vehicle);
    }

    /**
     * Keeps at most one timer: cancelling the old one drops any pending poll, so every call
     * replaces the schedule. Each Timer runs its task once, so continued polling comes from the
     * task calling this method again.
     */
    public synchronized void rescheduleTask(long delay, Vehicle vehicle) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (!active) {
            return;
        }
        timer = new Timer();
        timer.schedule(new MyTimerTask(vehicle), delay);
    }

    /**
     * A one-shot poll for a fixed vehicle, run on the Timer's background thread.
     */
    private class MyTimerTask extends TimerTask {

        private final Vehicle vehicle;
        /**
         * Each task builds its own HTTP client and hands it to the tracker through the GpsContext.
         */
        OkHttpClient client = new OkHttpClient();

        MyTimerTask(Vehicle vehicle) {
            this.vehicle = vehicle;
        }

        @Override
        public void run() {
            if (!active) {
                return;
            }
            if (vehicle == null) {
                return;
            }
            Context context = getContext();
            User user = Util.getUser(context);
            // The settings give defaults for the tracker name, credentials and token URL, which
            // the vehicle's config may override.
            TransportSetting transportSetting = getTransportSetting(context, user.getRole());
            String gpsTracker = transportSetting != null ? transportSetting.getTracker() : null;
            String gpsUser = transportSetting != null ? transportSetting.getGps_user() : null;
            String gpsPass = transportSetting != null ? transportSetting.getGps_pass() : null;
            String gpsTokenUrl = transportSetting != null ? transportSetting.getToken_url() : null;
            String c = vehicle.getConfig();
            // A vehicle without a config cannot be located, so polling ends here without
            // rescheduling.
            if (c == null || c.length() == 0) {
                return;
            }
            // values not read from a malformed config fall back to the raw config string
            String gpsToken;
            String gpsVehicleId = c;
            String gpsSubId = null;
            String trackingUrl = c;
            // When the config is JSON, each key present overrides the matching setting. An absent
            // vehicle_id or sub_id becomes null rather than the raw string.
            try {
                JSONObject o = new JSONObject(c);
                Log.e("o", o.toString());
                gpsVehicleId = o.has("vehicle_id") ? o.getString("vehicle_id") : null;
                gpsSubId = o.has("sub_id") ? o.getString("sub_id") : null;
                // The config's own token wins; otherwise the settings' vehicle tracking token is
                // used.
                gpsToken = o.has("token") ? o.getString("token") : (transportSetting != null) ? transportSetting.getVehicle_tracking_token(): null;
                if (o.has("tracker")) {
                    gpsTracker = o.getString("tracker");
                }
                if (o.has("gps_user")) {
                    gpsUser = o.getString("gps_user");
                }
                if (o.has("gps_pass")) {
                    gpsPass = o.getString("gps_pass");
                }
                trackingUrl = o.has("tracking_url") ? o.getString("tracking_url") : (transportSetting != null) ? transportSetting.getVehicle_tracking_url() : null;
            } catch (JSONException e) {
                Log.e("ignored", e.getMessage() == null ? "NULL" : e.getMessage());
                e.printStackTrace();
                gpsToken = transportSetting != null ? transportSetting.getVehicle_tracking_token() : null;
            }
            // With no tracker name from either source, polling ends without rescheduling.
            if (gpsTracker == null) {
                return;
            }
            try {
                // Bundles everything the tracker implementation needs to make its request.
                GpsContext gpsContext = new GpsContext();
                gpsContext.setToken(gpsToken);
                gpsContext.setImsi(gpsSubId);
                gpsContext.setImei(gpsVehicleId);
                gpsContext.setClient(client);
                gpsContext.setTracking_url(trackingUrl);
                gpsContext.setUser(gpsUser);
                gpsContext.setPass(gpsPass);
                gpsContext.setTokenUrl(gpsTokenUrl);
                gpsContext.setVehicle_pk(vehicle.getPk());
                // Trackers are looked up by name; an unknown name shows a toast and stops polling.
                ITracker locationTracker = TrackerRegistry.get(gpsTracker);
                if (locationTracker == null) {
                    new Handler(Looper.getMainLooper()).post(() ->
                            Toast.makeText(getApplicationContext(), "Tracker not available", Toast.LENGTH_LONG).show());
                    return;
                }
                // Runs on the timer thread, so a network call inside it does not block the UI.
                VehicleLocation location = locationTracker.locate(context, gpsContext);
                if (location == null) {
                    // reschedule after 10s after failure
                    rescheduleTask(10000, vehicle);
                    return;
                }

                // Marker, camera and view changes are posted to the main thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    // Drops a result for a different vehicle than the one this task was created
                    // for.
                    if (location.getVehicle_pk() != vehicle.getPk()) {
                        return;
                    }
                    // For example, lng 77.2 and lat 28.6 give "77.2,28.6", which is compared with
                    // the last drawn fix.
                    String pointStr = location.getLng() + "," + location.getLat();
                    if (pointStr.equals(AbstractVehicleTrackerActivity.this.pointStr)) {
                        // reschedule the next update and do nothing
                        rescheduleTask(location.getInterval(), vehicle);
                        return;
                    }
                    AbstractVehicleTrackerActivity.this.pointStr = pointStr;
                    // On the first fix after a clear, the camera zooms to level 16 and a flat
                    // vehicle marker is created; later fixes are animated by moveVehicle.
                    if (marker == null) {
                        LatLng latLng = new LatLng(location.getLat(), location.getLng());
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM_LEVEL));
                        markerOptions = new MarkerOptions()
                                .position(latLng)
                                .flat(true);
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.vehicle_marker));
                        marker = mMap.addMarker(markerOptions);
                    } else {
                        moveVehicle(location);
                    }
                    updateView(location);
                    // The tracker's interval for this fix sets the delay before the next poll.
                    rescheduleTask(location.getInterval(), vehicle);
                });

            } catch (IOException | JSONException e) {
                // An IO or JSON error from the tracker is retried after 10s.
                e.printStackTrace();
                rescheduleTask(10000, vehicle);
            }
        }

    }

    /**
     * Subclasses may override this; by default the setting is read by the user's role.
     */
    protected TransportSetting getTransportSetting(Context context, String role) {
        return AppContextHelper.getTransportSetting(context, role);
    }

    /**
     * Rotates the marker to the reported bearing, or to one computed from the move. It then steps
     * the marker and camera along a straight line for the fix's interval, redrawing the track on
     * each frame. It requires a non-null marker.
     */
    public void moveVehicle(VehicleLocation finalPosition) {
        final LatLng startPosition = marker.getPosition();
        final LatLng finalLatLng = new LatLng(finalPosition.getLat(), finalPosition.getLng());
        if (finalPosition.getBearing() != null) {
            rotateMarker(marker, finalPosition.getBearing());
        } else {
            rotateMarker(marker, bearingBetweenLocations(startPosition, finalLatLng));
        }

        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        // The animation lasts as long as the poll interval, so the marker reaches its target about
        // when the next fix is due.
        final float durationInMs = finalPosition.getInterval();
        handler.post(new Runnable() {
            long elapsed;
            float t;
            float v;

            @Override
            public void run() {
                // Stops the animation once clearMapIfNotNull has dropped the marker, for example
                // after a vehicle change.
                if (marker == null) {
                    return;
                }

                // Calculate progress using interpolator
                elapsed = SystemClock.uptimeMillis() - start;
                // t is the elapsed fraction of the duration: with an interval of 5000 ms and 2500
                // ms elapsed, t is 0.5 and the marker sits midway between start and target.
                t = Math.min(elapsed / durationInMs, 1f);
                v = interpolator.getInterpolation(t);

                LatLng currentPosition = new LatLng(
                        startPosition.latitude * (1 - v) + finalPosition.getLat() * v,
                        startPosition.longitude * (1 - v) + finalPosition.getLng() * v);
                // The camera follows the marker and keeps the user's current zoom.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPosition, mMap.getCameraPosition().zoom));
                marker.setPosition(currentPosition);
                redrawLine(currentPosition);

                // Repeat till progress is complete.
                if (t < 1) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * Appends the newest position to the track. Once segments exist, it draws a single segment
     * from the last stored point to the new one. Otherwise it starts a new segment list with a
     * polyline over all stored points.
     */
    private void redrawLine(LatLng position) {

        if (points == null) {
            points = new ArrayList<>();
        }

        if (routeLines != null && routeLines.size() > 0) {
            PolylineOptions options = new PolylineOptions().width(5).color(Color.BLUE).geodesic(true);
            options.add(points.get(points.size() - 1), position);
            routeLines.add(mMap.addPolyline(options));
            points.add(position);
        } else {
            routeLines = new ArrayList<>();
            PolylineOptions options = new PolylineOptions().width(5).color(Color.BLUE).geodesic(true);
            options.addAll(points);
            routeLines.add(mMap.addPolyline(options));
            points.add(position);
        }
    }

    /**
     * Fills the vehicle name, status and address, blanking the text when status or address is
     * empty. The last-updated view is hidden entirely when there is no value.
     */
    private void updateView(VehicleLocation location) {
        User user = Util.getUser(getBaseContext());
        TextView vehicleNo = findViewById(R.id.vehicle);
        vehicleNo.setText(vehicle.getName());

        final TextView status = findViewById(R.id.status);
        if (location.getStatus() != null && location.getStatus().length() > 0) {
            status.setText(location.getStatus());
        } else {
            status.setText("");
        }


        final TextView visitorAddress = findViewById(R.id.visitor_address);
        if (location.getAddress() != null && location.getAddress().length() > 0) {
            visitorAddress.setText(location.getAddress());
        } else {
            visitorAddress.setText("");
        }


        final TextView lastUpdated = findViewById(R.id.last_updated);
        if (location.getLastUpdated() != null && location.getLastUpdated().length() > 0) {
            lastUpdated.setVisibility(View.VISIBLE);
            lastUpdated.setText(location.getLastUpdated());
        } else {
            lastUpdated.setVisibility(View.GONE);
        }
    }


    /**
     * Does nothing until the map is ready; a choice is applied at once and closes the dialog.
     */
    private void showMapTypeSelectorDialog() {
        if (mMap == null) {
            return;
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle("Select Map Type");

        builder.setSingleChoiceItems(MAP_TYPE_ITEMS, mapTypeIndex, (dialog, newValue) -> {
            mapTypeIndex = newValue;
            switch (newValue) {
                case 1:
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    break;
                case 2:
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    break;
                case 3:
                    mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    break;
                default:
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
            dialog.dismiss();
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Gives the nested task the activity as its Context; subclasses may override it.
     */
    protected Context getContext() {
        return this;
    }

    @Override
    protected void onResume() {
        // Polling restarts only if a vehicle was already chosen, and without re-zooming the
        // camera.
        super.onResume();
        active = true;
        if (vehicle != null) {
            scheduleMapUpdate(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Marks the screen inactive and cancels the timer so no further poll is scheduled from
        // here.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        synchronized (this) {
            active = false;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops polling in the same way as destroy; onResume starts it again.
        synchronized (this) {
            active = false;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * Returns the initial great-circle bearing from the first point to the second, in degrees
     * clockwise from north. atan2 yields -180..180, and adding 360 then taking the remainder maps
     * it to 0..360, so -90 becomes 270 (west).
     */
    private float bearingBetweenLocations(LatLng latLng1, LatLng latLng2) {

        double PI = 3.14159;
        double lat1 = latLng1.latitude * PI / 180;
        double long1 = latLng1.longitude * PI / 180;
        double lat2 = latLng2.latitude * PI / 180;
        double long2 = latLng2.longitude * PI / 180;

        double dLon = (long2 - long1);

        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
                * Math.cos(lat2) * Math.cos(dLon);

        double brng = Math.atan2(y, x);

        brng = Math.toDegrees(brng);
        brng = (brng + 360) % 360;

        return Float.valueOf("" + brng);
    }

    private void rotateMarker(final Marker marker, final float toRotation) {
        marker.setRotation(toRotation);
    }
}
