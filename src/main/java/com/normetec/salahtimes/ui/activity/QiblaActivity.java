/*
 * Shows a compass dial and a Qibla needle that turn with the device's heading. The starting
 * position comes from saved preferences. A location listener replaces that position and saves it
 * back; it starts once the location permissions are granted. Each orientation reading recomputes
 * the bearing to Mecca through calculation and qiblaDirection, then animates both images from the
 * previous heading kept in currentDegree. The sensor listener is registered in onResume and
 * removed in onPause, while location updates run from onCreate (or from the permission grant)
 * until onDestroy.
 */
package com.normetec.salahtimes.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.view.ViewCompat;

import com.normetec.salahtimes.NormetecSalaahApplication;
import com.normetec.salahtimes.R;
import com.normetec.salahtimes.utils.ViewUtils;
import com.google.android.material.snackbar.Snackbar;

/**
 * QIBLA SCREEN Related Helper Methods
 */
public class QiblaActivity extends BaseActivity implements SensorEventListener {


    /**
     * Current position in degrees, seeded from preferences in onCreate and overwritten by every
     * location fix; calculation reads both fields.
     */
    private double lon;
    private double lat;


    double MECCA_LATITUDE = 21.416667;
    double MECCA_LONGITUDE = 39.816667;
    /**
     * Rotation last applied to the dial (the negated heading), used as the start angle of the next
     * animations so each rotation continues from where the last one stopped.
     */
    private double currentDegree = 0;
    /**
     * Bearing to Mecca in (0, 360], rewritten by calculation on every sensor reading and location
     * fix.
     */
    private double qiblaDegree;


    private ImageView compass;
    private ImageView indicator;

    private SensorManager sensorManager;

    LocationManager locationManager;
    boolean isGPSEnabled = false;
    /**
     * Coarse accuracy with no cost allowed; both getBestProvider calls pass enabledOnly false, so
     * the chosen provider may be a disabled one.
     */
    private Criteria criteria = new Criteria();
    boolean isNetworkEnabled = false;
    /**
     * The same code is used by the rationale path and the direct request, and
     * onRequestPermissionsResult only reacts to this code.
     */
    final int ACCESS_LOCATION_PERMISSION_REQUEST_CODE = 6;
    /**
     * Fine and coarse are always requested together, matching the check in initLocation that needs
     * both.
     */
    private static String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Builds an explicit intent for this screen; the attached bundle holds no entries.
     */
    public static Intent createIntent(final Context context) {
        final Bundle bundle = new Bundle();
        final Intent intent = new Intent(context, QiblaActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qibla);

        setToolBarView();

        // Read before initLocation so the bearing can be computed before the first location fix
        // arrives.
        lat = NormetecSalaahApplication.getInstance().getPreference().getLat();
        lon = NormetecSalaahApplication.getInstance().getPreference().getLon();


        initLocation();
        initCompass();

    }

    private void initLocation() {
        locationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setCostAllowed(false);
        isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Both fine and coarse access are required. If either is missing, both are requested
        // together; if both were granted earlier, updates are requested straight away.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission();
        } else {
            // Updates come at most every 5000 ms and only after at least 10 m of movement.
            locationManager.requestLocationUpdates(locationManager.getBestProvider(criteria, false), 5000, 10, locationListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String permissions[], final int[] grantResults) {
        if (requestCode == ACCESS_LOCATION_PERMISSION_REQUEST_CODE) {
            // Updates start only if every requested permission was granted; a denial leaves lat
            // and lon at their preference values.
            if (verifyPermissions(grantResults)) {
                String bestProvider = locationManager.getBestProvider(criteria, false);
                // If permission is revoked between the grant and this call, requestLocationUpdates
                // throws SecurityException, which is swallowed, so no updates start.
                try {
                    if (locationManager != null) {
                        locationManager.requestLocationUpdates(bestProvider, 5000, 10, locationListener);
                    }
                } catch (SecurityException ignored) {
                }
            }
        }
    }

    /**
     * An empty array yields false, which covers a request the platform cancelled. For example,
     * {GRANTED, DENIED} returns false at the second entry.
     */
    public static boolean verifyPermissions(final int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            return false;
        }
        // Verify that each required permission has been granted, otherwise return false.
        for (final int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void requestLocationPermission() {
        // The Snackbar stays until the user taps Ok, and only that tap issues the permission
        // request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) { // Explain why the permission is needed before asking again.
            Snackbar.make(findViewById(R.id.container),
                    "Location Permission need to show the exact correct direction.",
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(QiblaActivity.this, PERMISSIONS_LOCATION,
                                    ACCESS_LOCATION_PERMISSION_REQUEST_CODE);
                        }
                    })
                    .show();
        } else {
            // Location permissions have not been granted yet. Request them directly.
            ActivityCompat.requestPermissions(this, PERMISSIONS_LOCATION, ACCESS_LOCATION_PERMISSION_REQUEST_CODE);
        }

    }

    /**
     * Must run before onResume, which dereferences sensorManager.
     */
    public void initCompass() {
        sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);

        compass = ViewUtils.FindViewById(this, R.id.compass);
        indicator = ViewUtils.FindViewById(this, R.id.needle);
    }

    private void setToolBarView() throws NullPointerException {
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        // setSupportActionBar makes getSupportActionBar non-null for the calls below; the title is
        // blanked because the custom toolbar_title view shows the text.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setElevation(4);

        TextView toolbarTitle = this.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Compass");
        ViewCompat.setElevation(toolbar, 4);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // TYPE_ORIENTATION reports azimuth in values[0] as degrees from magnetic north;
        // SENSOR_DELAY_GAME gives frequent readings for smooth rotation.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops sensor callbacks while the screen is hidden; onResume registers again.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location callbacks so the listener no longer writes lat, lon or preferences after
        // the screen is gone.
        locationManager.removeUpdates(locationListener);
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {

        // Azimuth rounded to whole degrees, e.g. 87.6 becomes 88.
        float degree = Math.round(event.values[0]);
        // Refreshes qiblaDegree from the current lat and lon before the needle animation reads it.
        calculation();

        // Turns the dial about its centre from the last angle to minus the heading, so the dial's
        // north stays pointing north: a heading of 90 turns the dial to -90.
        RotateAnimation compassAnimation = new RotateAnimation((float) currentDegree,
                -degree, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        compassAnimation.setDuration(210);
        compassAnimation.setFillAfter(true);

        compass.startAnimation(compassAnimation);

        compassAnimation.setDuration(210);
        compassAnimation.setFillAfter(true);

        // The needle starts at currentDegree minus qiblaDegree and ends at minus the heading. With
        // currentDegree -88, qiblaDegree 120 and degree 88, it runs from -208 to -88.
        RotateAnimation needleAnimation = new RotateAnimation(
                (float) currentDegree - ((float) qiblaDegree + 0f), -degree, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        indicator.startAnimation(needleAnimation);
        needleAnimation.setDuration(10000);
        needleAnimation.setFillAfter(true);
        // Stored so that the next reading's animations start from this angle.
        currentDegree = -degree;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Each fix updates lat and lon, saves them as floats, and recomputes the bearing; an exception
     * from the preference write is swallowed so the bearing is still computed.
     */
    protected final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lon = location.getLongitude();
            lat = location.getLatitude();
            try {
                NormetecSalaahApplication.getInstance().getPreference().setLatitudeAndLong((float) lat, (float) lon);
            } catch (Exception e) {
            }
            calculation();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            // A failure while building or showing the toast is swallowed.
            try {
                // provider is the provider name. For gps the message reads "Enable GPS For Correctness
                // !".
                Toast.makeText(getApplicationContext(), "Enable " + provider.toUpperCase() + " For Correctness !", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
    };


    /**
     * Cotangent of an angle in radians; for 0, 1 / 0.0 gives Infinity rather than an exception.
     */
    double cot(double alpha) {
        return 1 / Math.tan(alpha);
    }


    /**
     * Sets qiblaDegree to the Qibla bearing from the current position.
     */
    double calculation() {
        qiblaDegree = qiblaDirection(lat, lon);
        return qiblaDegree;
    }

    /**
     * Initial great-circle bearing from (lat, lon) to the Mecca coordinates below: theta
     * = atan2(sin dLon * cos phi2, cos phi1 * sin phi2 - sin phi1 * cos phi2 * cos dLon). atan2
     * gives (-180, 180]. Adding 360 and then subtracting 360 above 360 maps this to (0, 360]: -90
     * becomes 270, and 45 becomes 405 and then 45. Due north comes out as 360, not 0.
     */
    public static double qiblaDirection(double lat, double lon) {
        double X, Y, phi1, lambda1, phi2, lambda2, degrees, theta;
        double direction;

        //My Location
        phi1 = toRad(lat);
        lambda1 = toRad(lon);

        //Mecca Location
        phi2 = toRad(21.42667);
        lambda2 = toRad(39.82611);

        // Positive when Mecca lies east of the current longitude.
        double deltaLon = lambda2 - lambda1;

        X = (Math.cos(phi1) * Math.sin(phi2)) - (Math.sin(phi1) * Math.cos(phi2) * Math.cos(deltaLon));
        Y = Math.sin(deltaLon) * Math.cos(phi2);
        theta = Math.atan2(Y, X);
        degrees = direction = toDeg(theta) + 360;
        if (degrees > 360)
            direction = degrees - 360;

        return direction;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * For example, PI becomes 180.
     */
    static double toDeg(double rad) {
        return rad * 180 / Math.PI;
    }

    /**
     * For example, 180 becomes PI.
     */
    static double toRad(double degree) {
        return degree * Math.PI / 180;
    }
}
