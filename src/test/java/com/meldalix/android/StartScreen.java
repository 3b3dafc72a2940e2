/*
 * Starts the server, opens MainActivity with the launcher intent, and draws its window at 1080 by
 * 1920 in native graphics mode. The picture is written as a PNG to target/start-screen.png, and
 * the name of the fragment shown is printed. The server is stopped in finally even if drawing or
 * writing fails.
 */
package com.meldalix.android;

import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import server.ChatServer;

/**
 * The README's start command: starts the stand-in server, opens the app as the launcher does on its
 * host, Robolectric, and writes a picture of the first screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        ChatServer server = TestSupport.startServer();
        try {
            MainActivity activity = TestSupport.launch();
            // Idles the main looper once so the first screen is attached before drawing.
            TestSupport.waitFor(() -> true);
            View screen = activity.getWindow().getDecorView();
            // Gives the decor view exactly the bitmap's size, then lays it out, so the drawing
            // fills the picture.
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            screen.draw(new android.graphics.Canvas(picture));
            // The path is relative to the working directory, and FileOutputStream throws if
            // target/ does not exist.
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Shown: " + TestSupport.shown(activity).getClass().getSimpleName()
                    + " (picture in target/start-screen.png)");
        } finally {
            server.stop();
        }
    }
}
