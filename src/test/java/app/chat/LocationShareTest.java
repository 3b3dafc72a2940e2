package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.Uri;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzaj;
import com.google.android.gms.maps.model.LatLng;
import com.meldalix.android.MainActivity;
import com.meldalix.android.MeldalixApplication;
import com.meldalix.android.R;
import com.meldalix.android.TestSupport;

import app.chat.model.Message;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import server.ChatServer;

/**
 * Sharing a location from a chat: nothing goes out before there is a location; the point tapped
 * on the map is sent to the contact as a [gp pos=...] tag; with no address from the geocoder it
 * carries the "unknown address" text, URL-encoded as Message reads it; one whose address holds '%'
 * and ':' shows once in the chat, and one whose map picture cannot be had is not fetched again and
 * again.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationShareTest {

    private ChatServer server;
    private MeldalixApplication app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = MeldalixApplication.getInstance();
    }

    @After
    public void tearDown() {
        app.getSyncController().unregister();
        server.stop();
    }

    @Test
    public void tappedPointIsSentAsLocationTag() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = ChatWithAlice.open(server, "where are you?");
        assertTrue(shadowOf(activity).clickMenuItem(R.id.chat_menu_location));
        TestSupport.waitFor(() -> TestSupport.shown(activity) instanceof LocationShareFragment);
        // With no location yet, neither a fix (there is none here) nor a tap, sharing waits for one.
        activity.findViewById(R.id.location_share_button).performClick();
        assertTrue(TestSupport.shown(activity) instanceof LocationShareFragment);

        // Play services cannot draw a map here: the test hands the screen its map, as MapView
        // would once ready, and taps a point on it.
        AtomicReference<zzaj> tapListener = new AtomicReference<>();
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ICameraUpdateFactoryDelegate.class}, (proxy, method, args) -> ObjectWrapper.wrap(method.getName())));
        GoogleMap map = new GoogleMap((IGoogleMapDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IGoogleMapDelegate.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setOnMapClickListener")) {
                        tapListener.set((zzaj) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        ((LocationShareFragment) TestSupport.shown(activity)).onMapReady(map);
        tapListener.get().onMapClick(new LatLng(52.5, 4.25));

        activity.findViewById(R.id.location_share_button).performClick();
        String tag = "[gp pos=\"52.5,4.25\" addr=\"" + Uri.encode(app.getString(R.string.address_unknown)) + "\" imgmap=\"\"]";
        TestSupport.waitFor(() -> server.messagesTo(server.userId(1, "alice")).contains(tag));

        // One whose address holds '%' and ':' (the geocoder here gives none) shows once, as the server's copy.
        TestSupport.waitFor(() -> TestSupport.shown(activity) instanceof ChatFragment);
        ChatFragment chat = (ChatFragment) TestSupport.shown(activity);
        chat.send("[gp pos=\"52.5,4.25\" addr=\"" + Uri.encode("Pier 39: 100% dock") + "\" imgmap=\"\"]");
        long bob = app.getCurrentUser().getId();
        TestSupport.waitFor(() -> chat.messageAdapter.getMessages().stream().filter(m -> ((Message) m).getFromId() == bob && ((Message) m).getRemoteId() != -1).count() == 2);
        assertEquals(2, chat.messageAdapter.getMessages().stream().filter(m -> ((Message) m).getFromId() == bob).count());

        // One whose map picture the server does not have is fetched once for its row, not again and again.
        String missing = server.baseUrl() + "map.png";
        chat.send("[gp pos=\"52.5,4.25\" addr=\"Pier\" imgmap=\"" + missing + "\"]");
        TestSupport.waitFor(() -> !ShadowLog.getLogsForTag("failed").isEmpty() && chat.messageAdapter.getMessages().stream()
                .anyMatch(m -> missing.equals(((Message) m).getImageMap()) && ((Message) m).getRemoteId() != -1));
        Thread.sleep(1000);
        TestSupport.waitFor(() -> true);
        int failed = ShadowLog.getLogsForTag("failed").size();
        Thread.sleep(1000);
        TestSupport.waitFor(() -> true);
        assertEquals(failed, ShadowLog.getLogsForTag("failed").size());
    }
}
