/*
 * Base for Robolectric UI tests. Before each test it starts StubServer once, resets static state
 * left over from earlier tests and points ApiUrls at the server. After each test it tears down
 * every activity it launched. Its helpers sign in through LoginActivity, launch activities, and
 * pump the main looper until a condition holds or a started intent appears.
 */
package com.belvobex.app;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.belvobex.config.ApiUrls;
import com.belvobex.util.ClickGuard;
import com.belvobex.stub.StubServer;
import com.belvobex.utils.SessionHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared test helper: the stand-in servers on loopback, sign-in through LoginActivity, launching and waiting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public abstract class AppTest {
    /**
     * Static, so the server started by the first test serves all later ones.
     */
    protected static StubServer server;
    /**
     * Every controller created by launch, torn down in closeActivities.
     */
    private final List<ActivityController<?>> launched = new ArrayList<>();

    @Before
    public void pointAppAtStubs() throws ReflectiveOperationException {
        // Started before reset runs, because reset reads the server's ports.
        if (server == null) server = StubServer.start(0, 0);
        // Robolectric restarts the clock and drops the main thread's queue after each test: the click guard's last click
        // must start over too, and so must the shared EventBus, whose main-thread poster may wait on a dropped message.
        reset(ClickGuard.class, "lastClick", -1000L);
        // With defaultInstance null, EventBus.getDefault builds a new bus on its next use.
        reset(EventBus.class, "defaultInstance", null);
    }

    /**
     * Besides setting the static field, every call points the REST base URL and the quote port at
     * the server, so running it twice per test does no harm.
     */
    private static void reset(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // The receiver is null because the field is static.
        field.set(null, value);
        ApiUrls.setBaseUrl("http://localhost:" + server.restPort());
        ApiUrls.quotePort = server.quotePort();
    }

    @After
    public void closeActivities() {
        // Runs pause, stop and destroy in that order; a controller whose activity the test already
        // finished may throw, and that is ignored.
        for (ActivityController<?> c : launched) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the test
            }
        }
    }

    /** Signs in as phone through the login screen and returns the token. */
    protected String signIn(String phone) {
        // Fills in the phone and password, taps login and waits until LoginActivity finishes.
        LoginActivity login = launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        // The token is read back from the preferences that the login wrote.
        return SessionHelper.getToken(login);
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup drives create, start and resume, so the views exist when it returns.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        launched.add(c);
        // Runs the work the activity posted while starting.
        idle();
        return c.get();
    }

    /** Runs main-thread work until the condition holds (background HTTP and socket work included), at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        // A 10 s wall-clock deadline for the whole wait.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each pass runs the tasks posted by background threads, then checks the condition.
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not reached");
            try {
                // The pause lets HTTP and socket threads make progress between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Runs the tasks that are due now without moving the clock; later is the helper that moves it.
     */
    protected static void idle() { shadowOf(getMainLooper()).idle(); }

    /** Lets the app's clock run on (click guard, delayed posts). */
    protected static void later(long ms) { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /** The next activity the given one started, waiting for it. */
    protected static Intent next(Activity from) {
        // A one-element array lets the lambda hand back the intent.
        Intent[] found = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call sees the next one.
        waitFor(() -> (found[0] = shadowOf(from).getNextStartedActivity()) != null);
        return found[0];
    }

    protected static String toast() { return ShadowToast.getTextOfLatestToast(); }
}
