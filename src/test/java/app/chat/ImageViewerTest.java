package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.MiscUtils;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.meldalix.android.MainActivity;
import com.meldalix.android.MeldalixApplication;
import com.meldalix.android.R;
import com.meldalix.android.TestSupport;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ChatServer;

/**
 * The image viewer, opened by tapping an image message of a chat, shows the picture; its options
 * open the cached copy in another app and forward the picture to another contact.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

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

    /**
     * Reads the whole response body as UTF-8 text; try-with-resources closes the stream even when
     * reading fails.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Returns the first value written as name="value", so attribute("<r nonce=\"x1\"/>", "nonce")
     * gives x1; when nothing matches, the assertion fails and shows the whole response.
     */
    private static String attribute(String xml, String name) {
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(xml);
        assertTrue(xml, m.find());
        return m.group(1);
    }

    /** What Alice's app does to send a picture: sign in to the storage, put the bytes, get the URL. */
    private String uploadAsAlice(byte[] picture) throws Exception {
        // The sign-in reply supplies both the nonce and the URL from which the token is fetched.
        String signIn = get(server.baseUrl() + "signin/?uid=" + server.userId(1, "alice") + "&nid=1");
        String nonce = attribute(signIn, "nonce");
        // The key is the upper-case MD5 hex of the nonce, a colon and the upper-case MD5 hex of
        // Alice's password.
        String authKey = MiscUtils.md5Hex(nonce + ":" + MiscUtils.md5Hex("alice123").toUpperCase()).toUpperCase();
        String token = attribute(get(attribute(signIn, "gettokenurl") + "?nonce=" + nonce + "&authkey=" + authKey), "token");
        // The upload needs the token from the previous step; the picture bytes become the request
        // body.
        HttpURLConnection put = (HttpURLConnection) new URL(server.baseUrl() + "file/put/?token=" + token + "&name=.jpg&folder=").openConnection();
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(picture);
        }
        // Reading the reply completes the request, and its geturl attribute is the address the
        // message tag points to.
        try (InputStream in = put.getInputStream()) {
            return attribute(new String(in.readAllBytes(), StandardCharsets.UTF_8), "geturl");
        }
    }

    @Test
    public void imageMessageOpensInViewerAndIsForwardedToAnotherContact() throws Exception {
        int carol = server.userId(1, "carol");
        server.makeContacts(server.userId(1, "bob"), carol);
        // A new 40×30 RGB image is all black; encoding it as PNG gives the server real image bytes
        // to return to the viewer.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String url = uploadAsAlice(png.toByteArray());

        MainActivity activity = ChatWithAlice.open(server, "[pic src=\"" + url + "\"]");

        TestSupport.waitFor(() -> activity.findViewById(R.id.chat_photo) != null);
        activity.findViewById(R.id.chat_photo).performClick();
        TestSupport.waitFor(() -> TestSupport.shown(activity) instanceof ImageViewerFragment);
        SubsamplingScaleImageView picture = activity.findViewById(R.id.chat_image);
        // The viewer loads the picture after it opens, so this waits until the image view actually
        // holds it.
        TestSupport.waitFor(picture::hasImage);

        activity.findViewById(R.id.image_option_button).performClick();
        // Item 0 of the options dialog opens the picture in another app; the test checks the
        // intent that was started.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("image/*", open.getType());

        activity.findViewById(R.id.image_option_button).performClick();
        // The dialog is opened again because choosing an item closes it; item 1 forwards the
        // picture.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestSupport.waitFor(() -> TestSupport.shown(activity) instanceof ForwardMessageFragment);
        RecyclerView contacts = activity.findViewById(R.id.contact_list);
        // The contact list fills in after the forward screen appears, so the test waits for
        // Carol's row before tapping it.
        TestSupport.waitFor(() -> rowNamed(contacts, "Carol Castillo") != null);
        rowNamed(contacts, "Carol Castillo").performClick();

        // The forward counts as done once the server holds, for Carol, exactly the tag Bob
        // received.
        TestSupport.waitFor(() -> server.messagesTo(carol).contains("[pic src=\"" + url + "\"]"));
    }

    /**
     * Looks only at rows currently attached to the list and returns the first whose name text
     * equals name, or null when none does.
     */
    private static View rowNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.contact_tv);
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
