package app.chat;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.meldalix.android.MeldalixApplication;
import com.meldalix.android.R;
import com.bumptech.glide.Glide;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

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

/**
 * Lets a user share either the device's last known position or a point tapped on the map, as a
 * tagged chat message.
 */
public class LocationShareFragment extends BaseFragment implements F1.e_2 {

    public static LocationShareFragment newInstance(MessageSender sender, Conversation chat) {
        Bundle args = new Bundle();
        LocationShareFragment fragment = new LocationShareFragment();
        fragment.sender = sender;
        args.putSerializable("CHAT", chat);
        fragment.C2(args);
        return fragment;
    }

    public interface MessageSender {
        void send(String message);
    }

    public MessageSender sender;

    private Conversation chat;

    private Location currentLocation;
    private F1.c_2 map;
    private Button shareButton;
    private MapView mapView;
    private H1.d_2 marker = null;
    private E1.b_2 locationProvider;
    ExecutorService executor;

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
        locationProvider = E1.f_2.a(n0());


        if (s0() != null) {
            mapViewBundle = s0().getBundle("MapViewBundleKey");
        }

        mapView.b(mapViewBundle);
        mapView.h();
        mapView.a(this);
       
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLocation();
            }
        });
    }

    private boolean ensureCoarseLocationPermission() {
        if (!hasCoarseLocationPermission()) {
            ActivityCompat.requestPermissions(n0(),
                    new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    21);
            return false;
        }
        return true;
    }

    private boolean ensureFineLocationPermission() {
        if (!hasFineLocationPermission()) {
            ActivityCompat.requestPermissions(n0(),
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    20);
            return false;
        }
        return true;
    }

    private boolean hasCoarseLocationPermission() {
        return ContextCompat.checkSelfPermission(n0(), android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasFineLocationPermission() {
        return ContextCompat.checkSelfPermission(n0(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Requires currentLocation to be set already, by a device fix or a map tap. Example: 10.5,
     * 20.25 with address "1 Main St Town Land" gives [gp pos="10.5,20.25" addr="1 Main St Town
     * Land" imgmap=""]. The closing quote of pos is added after the coordinates, and the closing
     * bracket after imgmap.
     */
    private String buildLocationMessage() {
        StringBuilder locUrl = new StringBuilder();

        locUrl.append(currentLocation.getLatitude());
        locUrl.append(",");
        locUrl.append(currentLocation.getLongitude());

        String addres = resolveAddress();

        locUrl.append("\"");
        locUrl.append(" addr=\"");
        locUrl.append(addres);
        locUrl.append("\"");

        locUrl.append(" imgmap=\"");
        locUrl.append("");
        locUrl.append("\"");

        return "[gp pos=\"" + locUrl.toString() + "]";
    }

    /**
     * Falls back to the address_unknown string when there is no network, no geocoder result or an
     * IOException. Double quotes are stripped at the end so the text cannot close the addr="..."
     * attribute early.
     */
    private String resolveAddress() {
        String addres = U0(R.string.address_unknown);

        if (NetworkUtils.isNetworkAvailable()) {
            Geocoder geocoder;
            List<Address> addresses;

            geocoder = new Geocoder(u0(), Locale.getDefault());
            // 1 is the maximum number of results to return

            try {
                addresses = geocoder.getFromLocation(
                        currentLocation.getLatitude(),
                        currentLocation.getLongitude(),
                        1);

                if (addresses != null && !addresses.isEmpty()) {
                    String address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String country = addresses.get(0).getCountryName();
                    String canonicAddress = "";

                    // Parts join with single spaces. With a country, city is optional: "1 Main St"
                    // + "Town" + "Land" gives "1 Main St Town Land". Without a country, the line
                    // is address plus city, then address alone, then the fallback string.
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

        return addres.replace("\"", "").toString();
    }

    /**
     * Runs if either fine or coarse permission is granted. Each successful non-null fix replaces
     * currentLocation, including a point the user tapped earlier.
     */
    private void startLocationUpdates() {

        if (ContextCompat.checkSelfPermission(u0(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(u0(), android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {

            if (map != null) {
                map.c();
            }

            locationProvider.o().b(new L1.d_2<Location>() {
                @Override
                public void a(L1.i_2<Location> task) {
                    if (task.n()) {
                        currentLocation = task.k();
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
     * latest point.
     */
    private void showLocation(LatLng init) {
        if (map != null) {
            map.c();
        }
        marker = new H1.d_2().q(init);
        map.d(F1.b_2.b(init, 18));
        map.a(marker);
    }

    /**
     * The message is built at click time, so it carries whatever currentLocation holds at that
     * moment.
     */
    private void sendLocation() {
        getBaseActivity().C().T0();
        sender.send(buildLocationMessage());
    }

    /**
     * The store lookup runs on the single-thread executor. Only the UI update is posted back. The
     * activity is checked again inside the posted runnable because the fragment can detach between
     * the two steps.
     */
    private void loadUserInfo() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Contact contact = MeldalixApplication.getInstance().getContactStore()
                        .getContactById(String.valueOf(chat.getContact().getId()));

                // Copies the fresh status onto the chat's contact, so later reads of
                // chat.getContact() see it.
                chat.getContact().setStatus(contact.getStatus());
                chat.getContact().setStatusMessage(contact.getStatusMessage());

                if (getBaseActivity() == null) {
                    return;
                }

                getBaseActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(getBaseActivity() == null || getBaseActivity().N() == null){
                            return;
                        }
                        if (contact.getStatusMessage() != null && !contact.getStatusMessage().isEmpty()) {
                            getBaseActivity().N().x("   " + contact.getStatusMessage());
                        } else {
                            getBaseActivity().N().x("   " + U0(OptionResources.statusLabelRes(contact.getStatus())));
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
    public void n(final F1.c_2 googleMap) {

        map = googleMap;
        googleMap.c();

        googleMap.g(new F1.c_2.b_2() {
            @Override
            public boolean a(H1.c_2 marker) {
                return true;
            }
        });

        // && short-circuits, so fine permission is requested only once coarse is already granted.
        // Codes 21 and 20 tell the two requests apart in the permission result.
        if (ensureCoarseLocationPermission() && ensureFineLocationPermission()) {
            if (ContextCompat.checkSelfPermission(u0(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(u0(), android.Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            googleMap.e(true);
        }


        locationProvider.o().e(new L1.f_2<Location>() {
            @Override
            public void a(Location currentLoc) {
                if (currentLoc != null) {
                    LatLng currLatLng = new LatLng(currentLoc.getLatitude(), currentLoc.getLongitude());
                    map.d(F1.b_2.b(currLatLng, 18));

                    showLocation(currLatLng);

                }
            }
        });

        // One Location instance is reused for every tap, and currentLocation points at it. A tap
        // therefore replaces the device fix as the location that gets shared.
        final Location loc = new Location("");

        map.f(new F1.c_2.a_2() {
            @Override
            public void a(LatLng latLng) {

                loc.setLatitude(latLng.latitude);
                loc.setLongitude(latLng.longitude);
                currentLocation = loc;

                map.c();

                showLocation(latLng);

            }
        });
    }


    @Override
    public void K1() {
        mapView.e();
        super.K1();
    }

    @Override
    public void P1() {
        super.P1();
        startLocationUpdates();
        mapView.f();
    }

    @Override
    public void Q1(Bundle outState) {
        super.Q1(outState);

        // Reuses the nested bundle if present, otherwise creates it. The key matches the one
        // initViews reads on restore.
        Bundle mapViewBundle = outState.getBundle("MapViewBundleKey");

        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle("MapViewBundleKey", mapViewBundle);
        }

        mapView.g(mapViewBundle);
    }

    @Override
    public void R1() {
        super.R1();
        MeldalixApplication.getInstance().getSyncController().setActiveContact(chat.getContact());
        refreshUserInfo();
        startLocationUpdates();
        mapView.h();
    }

    @Override
    public void S1() {
        super.S1();
        mapView.i();
    }

    @Override
    protected void setupActionBar() {

    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.d();
    }


    @Override
    public void u1(Bundle bundle) {
        super.u1(bundle);
        setupActionBar();
        E2(true);
        if (s0() != null) {
            // chat must be non-null here because the avatar load below reads chat.getContact().
            chat = (Conversation) s0().getSerializable("CHAT");
        }

        executor = Executors.newSingleThreadExecutor();

        imageSizePx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 30,
                O0().getDisplayMetrics());

        // applyDimension converts dp to pixels for the display density, e.g. 45 dp at density 2.0
        // gives 90 px, truncated to int.
        float imageRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 45,
                O0().getDisplayMetrics());

        L0.f_2 options = (L0.f_2) new L0.f_2()
                .f0(new AvatarTransformation(n0()))
                .T((int) imageRadius, (int) imageRadius);

        Glide.v(this)
                .u(chat.getContact().getAvatarUrl())
                .a(options)
                .q0(new M0.g_2() {
                    @Override
                    public void c(Object resource, N0.b_2 transition) {
                        if (getBaseActivity() == null) {
                            return;
                        }

                        // Shows the status message when it is non-empty, otherwise the label for
                        // the status code. The leading spaces pad the text next to the avatar.
                        if (chat.getContact().getStatusMessage() != null && !chat.getContact().getStatusMessage().isEmpty()) {
                            getBaseActivity().N().x("   " + chat.getContact().getStatusMessage());
                        } else {
                            getBaseActivity().N().x("   " + U0(OptionResources.statusLabelRes(chat.getContact().getStatus())));
                        }

                        getBaseActivity().N().v((Drawable) resource);
                        getBaseActivity().N().z("  " + chat.getContact().getDisplayName());


                        // The values shown above come from the serialized contact. This reloads
                        // them from the contact store.
                        refreshUserInfo();
                    }

                });


    }

    @Override
    public void z1() {
        mapView.c();
        super.z1();
    }
}
