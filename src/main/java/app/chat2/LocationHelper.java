/*
 * Wraps the Google Play services location client for one activity. It checks the location
 * permission, verifies the device location settings, and then subscribes to fused location
 * updates, keeping the newest fix in lastLocation. Calls must come in order: create builds the
 * client, connect must succeed, and then startIfPermitted runs the settings check that starts
 * updates. The single static instance is replaced on each create call, and the permission result
 * must be forwarded from the activity through onRequestPermissionsResult.
 */
package app.chat2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

public class LocationHelper implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Receives true once the location permission is granted through this helper's request.
     */
    public interface PermissionCallback {
        void onPermissionResult(boolean granted);
    }

    private static final String TAG = "e";

    private LocationSettingsRequest settingsRequest;
    private GoogleApiClient apiClient;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    private Location lastLocation;
    /**
     * Becomes true only after the settings check succeeds and updates are requested;
     * stopLocationUpdates resets it.
     */
    protected boolean requestingUpdates;

    /**
     * Set before the settings dialog is shown, so a repeat RESOLUTION_REQUIRED result does not
     * open a second dialog.
     */
    private boolean resolving;
    private PermissionCallback permissionCallback;
    private Activity activity;
    /**
     * The latest helper built by create; getInstance returns null until create has run.
     */
    private static LocationHelper instance;

    /**
     * The location request must be built before the settings request, because buildSettingsRequest
     * adds locationRequest to it.
     */
    private LocationHelper(Activity activity) {
        this.activity = activity;
        apiClient = new GoogleApiClient.Builder(activity).addConnectionCallbacks( this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        createLocationRequest();
        initLocationCallback();

        buildSettingsRequest();

    }

    private void buildSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();
    }

    private void initLocationCallback() {
        locationCallback = new LocationCallback() {



        };
    }
    public static LocationHelper getInstance(){
        return instance;
    }
    public static LocationHelper create(Activity activity) {
        instance = new LocationHelper(activity);
        return instance;
    }

    /**
     * Keeps the callback for the permission result and asks for fine location with request code
     * 45, the same code onRequestPermissionsResult checks. Both branches make the same request and
     * differ only in the log line.
     */
    private void requestPermission(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        if (shouldProvideRationale) {
            Log.i(TAG, "Displaying permission rationale to provide additional context.");
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    45);
        } else {
            Log.i(TAG, "Requesting permission");
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    45);
        }
    }

    /**
     * Updates are not requested directly: the settings check requests them only if the device
     * settings satisfy the request.
     */
    private void startUpdates() {

        checkLocationSettings(activity);

    }

    /**
     * Without this guard, removeLocationUpdates would be called on a client that never registered
     * this listener.
     */
    private void stopLocationUpdates() {
        if (!requestingUpdates) {
            Log.d(TAG, "stopLocationUpdates: updates never requested, no-op.");
            return;
        }
        requestingUpdates = false;
        LocationServices.FusedLocationApi.removeLocationUpdates(apiClient,this);
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;

    }


    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        // Asks for a fix about every 10 s but accepts fixes as often as every 5 s, at high
        // accuracy.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }




    /**
     * The callback is stored only when a request is made; if permission is already granted, it is
     * not called.
     */
    public void ensurePermission(PermissionCallback callback) {

        if (!hasPermission()) {
            requestPermission(callback);
        }

    }

    public boolean hasPermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The last known fix may be null when the device has none; getLastLocation then returns
        // null until onLocationChanged delivers one.
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void stopTracking() {

        stopLocationUpdates();

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionResult");
        // Results with any other request code are ignored, as are denials; the callback is called
        // only on a grant, and then cleared.
        if (requestCode == 45) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                Log.i(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Updates restart here only if they were already running, because
                // requestingUpdates is set only after a successful settings check.
                if (requestingUpdates) {
                    Log.i(TAG, "Permission granted, updates requested, starting location updates");
                    startUpdates();
                }
                if (permissionCallback != null) {
                    permissionCallback.onPermissionResult(true);
                }
                permissionCallback = null;
            }
        }
    }

    public void startIfPermitted() {
        if (hasPermission()) {
            // Runs the settings check only with permission, a connected client and no active
            // updates, so a second call does not register twice.
            if (apiClient.isConnected() && !requestingUpdates) {
                startUpdates();
            }
        }
    }

    public void connect() {
        apiClient.connect();
    }

    public void disconnect() {
        apiClient.disconnect();
    }

    public void checkLocationSettings(final Activity activity) {



        // The result arrives asynchronously; only SUCCESS and RESOLUTION_REQUIRED lead to any
        // action.
        LocationServices.SettingsApi.checkLocationSettings(apiClient,settingsRequest).setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                Status status = locationSettingsResult.getStatus();
                locationSettingsResult.getLocationSettingsStates();
                final int statusCode = status.getStatusCode();
                switch (statusCode) {
                    // The settings check succeeded, so updates start and requestingUpdates is set.
                    case LocationSettingsStatusCodes.SUCCESS:
                        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient,
                                locationRequest, LocationHelper.this);

                        requestingUpdates = true;
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.

                        try {
                            if (resolving) return;

                            // Show the dialog by calling startResolutionForResult().
                            resolving = true; // avoid infinit loop
                            // Shows the system settings dialog for the activity with request code
                            // 101.
                            status.startResolutionForResult(activity, 101);

                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        // Status codes other than these two are ignored and no updates are started.
                        break;
                }
            }

    });
    }


}
