/*
 * Base class for the screen tests. It sets a default shop before each test, starts activities with
 * Robolectric and waits for their background work, and offers small readers for text, visibility,
 * toasts and dialogs. settle() watches AsyncTask's shared pool, so start(), logIn() and follow()
 * all wait there before a test inspects a screen. Functions.sid and Functions.version are static
 * and shared across tests, so any test that changes sid relies on the @Before reset for the tests
 * after it.
 */
package com.application.pid102928;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.application.pid102928.helpers.Functions;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

/** Runs the app's screens against the shop server stand-in (stubs/shop_server.py), which must be running. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {

    /**
     * Runs before each test so that a change to sid in one test cannot leak into the next.
     */
    @Before
    public void defaultShop() {
        Functions.sid = "102928";
        Functions.version = 1;
    }

    /** Lets the requests in flight finish and their replies reach the screens. */
    static void settle() {
        // Polls every 30 ms and drains the main looper each time. It stops once the pool has had
        // no active task and an empty queue for three polls in a row, or after 20 s. A reply that
        // posts a new task resets the count to zero.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 20000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
        }
        // A final second of looper time lets delayed posts made by the replies run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // first requests are already queued when settle() runs.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, null);
    }

    /** The home page loaded, which saves the shop's settings as the app does at its start. */
    static MainActivity home() {
        return start(MainActivity.class);
    }

    /** Starts the screen that the last one asked for, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // If the screen started no activity, the intent is null and the next line throws;
        // otherwise the class is checked before the same intent, extras included, starts the
        // target.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    static LoginActivity logIn(String username, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_username, username);
        type(login, R.id.et_pass, password);
        // Submits the login directly with a null view instead of through a button, then waits for
        // the reply.
        login.doLogin(null);
        settle();
        return login;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A request to the stand-in, as the screens build them. */
    static String url(String query) {
        // Reads Functions.sid at call time, so the query follows any shop change a test has made.
        return "http://shop.example/mobile/m_requests.php?app=yes&sid=" + Functions.sid + "&" + query;
    }

    static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_error)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
