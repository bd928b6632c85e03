/*
 * Gives each test its own backend on a free port, published through the "ozvbegir.backend" system
 * property. It also holds the shared helpers. waitFor pumps the main looper until a condition
 * holds, and signIn walks a phone number through Login and LaunchActivity. views, click and text
 * find and read views.
 */
package ir.jaldafen.ozvbegir;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.telegram.ui.LaunchActivity;

import stub.backend.BackendServer;

/**
 * Base of the app's tests: a fresh backend stand-in per test, as the start runs it, and the
 * sign-in a user goes through (Login, the client's sign-in, Login again).
 */
@RunWith(AppRunner.class)
public abstract class AppTest {
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the server pick a free port. null gives no data file, whereas restartBackend
        // in BuyCoinsTest passes one.
        backend = BackendServer.start(0, null);
        System.setProperty("ozvbegir.backend", backend.url());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until cond holds (requests and the client answer on other threads). */
    public static void waitFor(BooleanSupplier cond) {
        // Runs at most 1000 rounds with 10 ms sleeps, roughly ten seconds plus looper work, before
        // the final check.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        // cond is checked once more here, so an interrupted wait still passes if the condition has
        // come true. Otherwise it fails with "timed out".
        assertTrue("timed out", cond.getAsBoolean());
    }

    /** Signs phone in through Login and the client's sign-in; returns the screen Login opened. */
    protected Intent signIn(String phone) {
        ActivityController<Login> login = Robolectric.buildActivity(Login.class).setup();
        // Login starts the sign-in screen during setup, and that intent is replayed into a real
        // LaunchActivity.
        Intent signIn = shadowOf(login.get()).getNextStartedActivity();
        LaunchActivity tg = Robolectric.buildActivity(LaunchActivity.class, signIn).setup().get();
        views(tg.getWindow().getDecorView(), EditText.class).get(0).setText(phone);
        click(tg, "ورود");
        // Login is paused and resumed as if returning from the sign-in screen. The wait then lasts
        // until Login finishes, and the activity it started next is returned.
        login.pause().resume();
        waitFor(() -> login.get().isFinishing());
        return shadowOf(login.get()).getNextStartedActivity();
    }

    /**
     * Walks depth-first with each parent before its children, so index 0 is the first matching
     * view in layout order.
     */
    public static <T extends View> List<T> views(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                out.addAll(views(((ViewGroup) v).getChildAt(i), type));
        return out;
    }

    /** Clicks the first view whose text starts with text. */
    public static void click(Activity a, String text) {
        // Matches by prefix in layout order, so the first such TextView wins, and a Button counts
        // as one. No match throws AssertionError.
        for (TextView t : views(a.getWindow().getDecorView(), TextView.class))
            if (t.getText().toString().startsWith(text)) {
                t.performClick();
                return;
            }
        throw new AssertionError("no " + text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
