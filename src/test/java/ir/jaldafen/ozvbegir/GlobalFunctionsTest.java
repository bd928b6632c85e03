/*
 * Tests for GlobalFunctions helpers and for the static bridge exposed on FileDownloader. notify
 * posts a notification through showNotification, finds it in the shadow NotificationManager by its
 * unique text, and returns the intent saved in its content PendingIntent. Every page name is
 * expected to route through Login. After sign-in, Login opens the named page and clears the stored
 * page preference.
 */
package ir.jaldafen.ozvbegir;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.telegram.messenger.FileDownloader;

public class GlobalFunctionsTest extends AppTest {
    /**
     * Ids and texts must differ on each call so that the text match picks the notification just
     * posted; if none matches, the helper fails the test.
     */
    private static Intent notify(Application app, int id, String page) {
        GlobalFunctions.showNotification(app, "سکه", "پیام " + id, id, page, "");
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
            if (("پیام " + id).equals(n.extras.getString(Notification.EXTRA_TEXT)))
                return shadowOf(n.contentIntent).getSavedIntent();
        throw new AssertionError("no notification " + id);
    }

    @Test
    public void notificationOpensLoginWhichOpensTheNamedPage() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(Login.class.getName(), notify(app, 7, "openBuyCoin").getComponent().getClassName());
        assertEquals(buyCoinMyket.class.getName(), signIn("989121110001").getComponent().getClassName());
        // Building Login with the notification intent while already signed in makes Login start
        // LogUnFollow and finish by itself, so the test waits for isFinishing before reading the
        // started intent.
        Login l = Robolectric.buildActivity(Login.class, notify(app, 8, "openLogUnFollow")).setup().get();
        waitFor(l::isFinishing);
        assertEquals(LogUnFollow.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
        // The opnePage key, spelt as stored, is emptied after use, so a later Login start does not
        // reopen the page.
        assertEquals("", GlobalFunctions.getStringPreference("opnePage"));
        assertEquals(Login.class.getName(), notify(app, 9, "openURL").getComponent().getClassName());
    }

    @Test
    public void hostBridgeToastsThroughLoginsContextAndKeepsValues() {
        // Clearing globalCon first means the toast can only come from the context Login supplies
        // when it is built.
        GlobalFunctions.globalCon = null;
        Robolectric.buildActivity(Login.class).setup();
        assertEquals("ok", FileDownloader.tta("پیام میزبان"));
        assertEquals("پیام میزبان", ShadowToast.getTextOfLatestToast());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileDownloader.m5d("abc"));
        // setTmp and setObj keep static values shared by every test in the run, so the finally
        // block resets both. Later tests then see the same starting state.
        try {
            FileDownloader.setTmp("");
            assertEquals("def", FileDownloader.getTmp("def"));
            FileDownloader.setTmp("t1");
            assertEquals("t1", FileDownloader.getTmp("def"));
            FileDownloader.setObj("", "r");
            assertEquals("def", FileDownloader.getObj("def"));
            assertEquals("r", FileDownloader.getObjR("def"));
            FileDownloader.setObj("o1", "");
            assertEquals("o1", FileDownloader.getObj("def"));
            assertEquals("1", FileDownloader.getObjR("def"));
        } finally {
            FileDownloader.setTmp("");
            FileDownloader.setObj("", "");
        }
    }

    @Test
    public void pingUrlMarksEmptyPairsAndAddsTimeAndMarketCountsDown() {
        Map<String, String> m = new LinkedHashMap<>();
        assertEquals("", GlobalFunctions.fixPingUrl(m, false));
        // The tut suffix is the current time in tenths of a second (milliseconds / 100). The check
        // allows up to 50 tenths, that is 5 seconds, between reading the clock here and the call.
        // substring(4) skips the four characters of "tut=".
        long t = System.currentTimeMillis() / 100;
        long tut = Long.parseLong(GlobalFunctions.fixPingUrl(m, true).substring(4));
        assertTrue(tut >= t && tut <= t + 50);
        m.put("a b", "");
        m.put("", "x&y");
        m.put("k", null);
        // Pairs are joined in insertion order, hence the LinkedHashMap, and form-encoded. An empty
        // or null key or value becomes the encoded marker e, while "a b" becomes a+b and "x&y"
        // becomes x%26y.
        String e = "%21%21empty%21%21", want = "a+b=" + e + "&" + e + "=x%26y&k=" + e;
        assertEquals(want, GlobalFunctions.fixPingUrl(m, false));
        assertTrue(GlobalFunctions.fixPingUrl(m, true).startsWith(want + "&tut="));
        Context c = RuntimeEnvironment.getApplication();
        // cheakShowMarket keeps a counter between calls: the first call returns false and later
        // ones true, so the order of these three calls matters.
        assertFalse(GlobalFunctions.cheakShowMarket(c));
        assertTrue(GlobalFunctions.cheakShowMarket(c));
        assertTrue(GlobalFunctions.cheakShowMarket(c));
    }
}
