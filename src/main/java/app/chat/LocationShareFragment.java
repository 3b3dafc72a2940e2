/*
 * Lets the user pick a location on a map, either the device's last known fix or a tapped point,
 * and sends it as a [gp ...] tag through a MessageSender callback. onCreate reads the
 * conversation, starts a single-thread executor and loads the contact's avatar into the action
 * bar. initViews starts the MapView by hand and asks for the map; onMapReady then requests
 * location permissions, centers on the last fix and installs a tap handler. currentLocation is the
 * shared state: the device fix and map taps both write it, and the share button reads it to build
 * the message. Each lifecycle callback forwards to the MapView, and the contact's status is
 * reloaded on the executor and posted to the UI thread for the subtitle.
 */
package app.chat;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.meldalix.android.MeldalixApplication;
import com.meldalix.android.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import app.chat.model.Contact;
import app.chat.model.Conversation;
import app.util.AvatarTransformation;
import app.util.NetworkUtils;
import app.util.OptionResources;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocationShareFragment extends BaseFragment implements OnMapReadyCallback {

    /**
     * Only the conversation goes into the arguments bundle; the sender is held in this field
     * alone.
     */
    public static LocationShareFragment newInstance(MessageSender sender, Conversation chat) {
        Bundle args = new Bundle();
        LocationShareFragment fragment = new LocationShareFragment();
        fragment.sender = sender;
        args.putSerializable("CHAT", chat);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Receives the finished location tag. sendLocation calls it once per share, right after
     * popping this screen.
     */
    public interface MessageSender {
        void send(String message);
    }

    public MessageSender sender;

    private Conversation chat;

    /**
     * Written by the last-location lookups and by map taps. It is null until one of them succeeds,
     * and sendLocation ignores clicks while it is null.
     */
    private Location currentLocation;
    private GoogleMap map;
    private Button shareButton;
    private MapView mapView;
    /**
     * Options of the marker now on the map; showLocation replaces it for every point shown.
     */
    private MarkerOptions marker = null;
    private FusedLocationProviderClient locationProvider;
    ExecutorService executor;
    private Bundle savedState;

    int imageSizePx;

    @Override
    protected int getLayoutResId() {
        return R.layout.location_share_layout;
    }


    @Override
    public boolean shouldHandleBack() {
        return super.shouldHandleBack();
    }

    @Override
    public void initViews() {
        Bundle mapViewBundle = null;

        mapView = rootView.findViewById(R.id.location_preview_map_view);
        shareButton = rootView.findViewById(R.id.location_share_button);
        locationProvider = LocationServices.getFusedLocationProviderClient(getActivity());


        // savedState is the bundle onCreate received. The map view's own state sits in it under
        // MapViewBundleKey, written by onSaveInstanceState.
        if (savedState != null) {
            mapViewBundle = savedState.getBundle("MapViewBundleKey");
        }

        // The MapView is not tied to the fragment's lifecycle, so each callback forwards to it;
        // create and start are called here because the view only exists from initViews on.
        // getMapAsync calls onMapReady later, and map stays null until then.
        mapView.onCreate(mapViewBundle);
        mapView.onStart();
        mapView.getMapAsync(this);
       
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLocation();
            }
        });
    }

    private boolean ensureCoarseLocationPermission() {
        // Requests the permission only when it is missing and returns false meanwhile, so
        // onMapReady skips the my-location layer this time. The grant result goes to the activity
        // under request code 21 (20 for fine location).
        if (!hasCoarseLocationPermission()) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    21);
            return false;
        }
        return true;
    }

    private boolean ensureFineLocationPermission() {
        if (!hasFineLocationPermission()) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    20);
            return false;
        }
        return true;
    }

    private boolean hasCoarseLocationPermission() {
        return ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasFineLocationPermission() {
        return ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Requires currentLocation to be set already, by a device fix or a map tap. Example: 10.5,
     * 20.25 with address "1 Main St Town Land" gives [gp pos="10.5,20.25"
     * addr="1%20Main%20St%20Town%20Land" imgmap=""]: the address is URL-encoded, as Message reads
     * it. The closing quote of pos is added after the coordinates, and the closing bracket after
     * imgmap.
     */
    private String buildLocationMessage() {
        StringBuilder locUrl = new StringBuilder();

        // Example: latitude 10.5 and longitude 20.25 append "10.5,20.25"; the opening pos=" is
        // added in the return line.
        locUrl.append(currentLocation.getLatitude());
        locUrl.append(",");
        locUrl.append(currentLocation.getLongitude());

        // resolveAddress may make a Geocoder lookup and runs on the calling thread, here the share
        // button's click handler.
        String addres = resolveAddress();

        locUrl.append("\"");
        locUrl.append(" addr=\"");
        locUrl.append(Uri.encode(addres));
        locUrl.append("\"");

        locUrl.append(" imgmap=\"");
        locUrl.append("");
        locUrl.append("\"");

        return "[gp pos=\"" + locUrl.toString() + "]";
    }

    private String resolveAddress() {
        // Starts with the localized unknown-address text, which is kept when there is no network,
        // when the geocoder finds nothing or when it throws IOException.
        String addres = getString(R.string.address_unknown);

        if (NetworkUtils.isNetworkAvailable()) {
            Geocoder geocoder;
            List<Address> addresses;

            geocoder = new Geocoder(getContext(), Locale.getDefault());
            // 1 is the maximum number of results to return

            try {
                // Asks for at most one result, so only the first address is ever used.
                addresses = geocoder.getFromLocation(
                        currentLocation.getLatitude(),
                        currentLocation.getLongitude(),
                        1);

                if (addresses != null && !addresses.isEmpty()) {
                    String address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String country = addresses.get(0).getCountryName();
                    String canonicAddress = "";

                    // With a country the result is address, optional city, then country; for
                    // example "1 Main St", "Town", "Land" gives "1 Main St Town Land". Without a
                    // country it is "address city", or the address alone, or the fallback text if
                    // neither is set.
                    if (country != null) {
                        canonicAddress = address;

                        if (city != null) {
                            canonicAddress += " " + city;
                        }

                        canonicAddress += " " + country;

                    } else if (city != null) {
                        canonicAddress = address + " " + city;
                    } else if (address != null) {
                        canonicAddress = address;
                    } else {
                        canonicAddress = addres;
                    }

                    addres = canonicAddress;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // Double quotes are removed so the address cannot end the quoted addr attribute of the
        // tag.
        return addres.replace("\"", "").toString();
    }

    private void startLocationUpdates() {

        // Proceeds if either fine or coarse location is granted. Unlike onMapReady it never
        // requests permissions.
        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {

            // The map is cleared before the asynchronous lookup. If no fix comes back, it stays
            // empty until the next fix or a tap.
            if (map != null) {
                map.clear();
            }

            locationProvider.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    if (task.isSuccessful()) {
                        // A successful task still yields null when the device has no last known
                        // fix. currentLocation is then set to null, which drops any point tapped
                        // earlier.
                        currentLocation = task.getResult();
                        if (currentLocation != null) {
                            LatLng init = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());


                            showLocation(init);

                        }

                    }
                }
            });

        }
    }

    /**
     * Builds a new marker for every position shown, so the marker field always belongs to the
     * latest point. Before the map is ready there is nothing to draw on: onMapReady shows the
     * device's fix once it is.
     */
    private void showLocation(LatLng init) {
        if (map == null) {
            return;
        }
        // Zoom level 18 centers closely on the single point; clear removes the previous marker, so
        // only one is ever shown.
        map.clear();
        marker = new MarkerOptions().position(init);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(init, 18));
        map.addMarker(marker);
    }

    /**
     * The message is built at click time, so it carries whatever currentLocation holds at that
     * moment. With no location yet, neither a device fix nor a tap, the click does nothing.
     */
    private void sendLocation() {
        if (currentLocation == null) {
            return;
        }
        // The screen is popped first, then the tag is built from this instance's currentLocation
        // and handed to the sender.
        getMainActivity().getSupportFragmentManager().popBackStack();
        sender.send(buildLocationMessage());
    }

    private void loadUserInfo() {
        // Looks the contact up by id off the main thread and copies its status and status message
        // onto the conversation's contact. It then switches to the UI thread to set the subtitle.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Contact contact = MeldalixApplication.getInstance().getContactStore()
                        .findUser(String.valueOf(chat.getContact().getId()));

                chat.getContact().setStatus(contact.getStatus());
                chat.getContact().setStatusMessage(contact.getStatusMessage());

                // getMainActivity is null once the fragment is detached. It is checked again
                // inside the UI runnable because detachment can happen between the two threads.
                if (getMainActivity() == null) {
                    return;
                }

                getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(getMainActivity() == null || getMainActivity().getSupportActionBar() == null){
                            return;
                        }
                        // The subtitle prefers the status message and falls back to the text for
                        // the status code when the message is null or empty. It uses the same
                        // leading spaces as the subtitle set in onCreate.
                        if (contact.getStatusMessage() != null && !contact.getStatusMessage().isEmpty()) {
                            getMainActivity().getSupportActionBar().setSubtitle("   " + contact.getStatusMessage());
                        } else {
                            getMainActivity().getSupportActionBar().setSubtitle("   " + getString(OptionResources.getStatusText(contact.getStatus())));
                        }
                    }
                });

            }
        });
    }

    private void refreshUserInfo() {
        loadUserInfo();
    }


    @Override
    public void onMapReady(final GoogleMap googleMap) {

        map = googleMap;
        googleMap.clear();

        // Returning true consumes marker taps, so the map's default marker behaviour does not run.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });

        // The checks run in order, so if coarse is missing only that is requested and the fine
        // check is skipped. The my-location layer is enabled only when both are already granted.
        if (ensureCoarseLocationPermission() && ensureFineLocationPermission()) {
            // After both ensure calls have returned true this condition is false, so the early
            // return is not reached.
            if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            googleMap.setMyLocationEnabled(true);
        }


        // Runs whether or not permission was granted. It centers on and marks the last fix, and
        // showLocation moves the camera again to the same point.
        locationProvider.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location currentLoc) {
                if (currentLoc != null) {
                    LatLng currLatLng = new LatLng(currentLoc.getLatitude(), currentLoc.getLongitude());
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(currLatLng, 18));

                    showLocation(currLatLng);

                }
            }
        });

        // One Location object is reused for every tap. currentLocation points to it, so each tap
        // overwrites the same instance.
        final Location loc = new Location("");

        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

                loc.setLatitude(latLng.latitude);
                loc.setLongitude(latLng.longitude);
                currentLocation = loc;

                // showLocation also clears the map before drawing the new marker.
                map.clear();

                showLocation(latLng);

            }
        });
    }


    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // startLocationUpdates also runs from onStart, so a fresh start asks for the last fix
        // twice.
        startLocationUpdates();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Reuses a bundle already stored under the key, or creates and registers one, before the
        // MapView writes its state into it.
        Bundle mapViewBundle = outState.getBundle("MapViewBundleKey");

        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle("MapViewBundleKey", mapViewBundle);
        }

        mapView.onSaveInstanceState(mapViewBundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Points the sync controller at this conversation's contact on every start, before the
        // status refresh.
        MeldalixApplication.getInstance().getSyncController().setUser(chat.getContact());
        refreshUserInfo();
        startLocationUpdates();
        mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void setupActionBar() {

    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        savedState = bundle;
        // setupActionBar is empty here. The avatar callback below sets the title, icon and
        // subtitle instead.
        setupActionBar();
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            chat = (Conversation) getArguments().getSerializable("CHAT");
        }

        executor = Executors.newSingleThreadExecutor();

        imageSizePx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 30,
                getResources().getDisplayMetrics());

        // 45dp in pixels. It is used as both the width and height of the avatar request, e.g. 90
        // by 90 px at density 2.0.
        float imageRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 45,
                getResources().getDisplayMetrics());

        // The avatar passes through AvatarTransformation and is sized to the square computed
        // above.
        RequestOptions options = (RequestOptions) new RequestOptions()
                .transform(new AvatarTransformation(getActivity()))
                .override((int) imageRadius, (int) imageRadius);

        Glide.with(this)
                .load(chat.getContact().getAvatarUrl())
                .apply(options)
                .into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        // The load can finish after the fragment has detached, in which case there
                        // is no action bar to update.
                        if (getMainActivity() == null) {
                            return;
                        }

                        if (chat.getContact().getStatusMessage() != null && !chat.getContact().getStatusMessage().isEmpty()) {
                            getMainActivity().getSupportActionBar().setSubtitle("   " + chat.getContact().getStatusMessage());
                        } else {
                            getMainActivity().getSupportActionBar().setSubtitle("   " + getString(OptionResources.getStatusText(chat.getContact().getStatus())));
                        }

                        getMainActivity().getSupportActionBar().setIcon((Drawable) resource);
                        getMainActivity().getSupportActionBar().setTitle("  " + chat.getContact().getDisplayName());


                        // After showing the status already held by the conversation, this reloads
                        // it from the contact store. If it changed, the subtitle is overwritten.
                        refreshUserInfo();
                    }

                });


    }

    @Override
    public void onDestroy() {
        // Stops the executor from taking new tasks. A task already running still finishes, and its
        // UI runnable checks for a detached activity.
        executor.shutdown();
        mapView.onDestroy();
        super.onDestroy();
    }
}
