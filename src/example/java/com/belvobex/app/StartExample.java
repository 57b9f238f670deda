/*
 * Boots the app under Robolectric against the local server and saves a screenshot. ApiUrls must be
 * repointed before the activity starts, and the loop must idle the main looper, because ApiClient
 * answers arrive from background threads as posts to that looper.
 */
package com.belvobex.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.belvobex.config.ApiUrls;
import com.belvobex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric plays the Android host. Starts the stand-in servers from stubs/ on free loopback ports,
 * points ApiUrls at them, launches the launcher activity, lets it run a few seconds and writes target/start-screen.png.
 * Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class StartExample {
    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0, 0);
        // setBaseUrl rather than a plain field write, so howToPlayUrl and rulesBaseUrl follow the
        // new port too.
        ApiUrls.setBaseUrl("http://localhost:" + server.restPort());
        ApiUrls.quotePort = server.quotePort();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fifty rounds of 100 ms give about five seconds for request threads to finish and for
        // idle() to run the callbacks they posted.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws and no image is
        // written.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }
}
