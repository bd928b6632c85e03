/*
 * Tests how GetOzv and GetView report channel lookups that fail, and how a Telegram flood-wait
 * error is handled. Each failing name must start no screen, show a popup of the expected kind and
 * leave the lookup button enabled for a retry. The popup is dismissed between cases because
 * popup() reads only the latest window.
 */
package ir.jaldafen.ozvbegir;

import static ir.jaldafen.ozvbegir.OrderMembersTest.lookup;
import static ir.jaldafen.ozvbegir.OrderMembersTest.open;
import static ir.jaldafen.ozvbegir.OrderMembersTest.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.telegram.tgnet.TLRPC;

public class LookupRulesTest extends AppTest {
    @Test
    public void failedLookupsShowTheirKindOfPopup() {
        signIn("989121110001");
        // search finds a longer name -> resolve: not occupied; search finds nothing -> resolve: invalid;
        // search finds only a user -> resolve: a user, not a channel
        String[][] cases = {{"tech_news", "آدرس کانال معتبر نیست|", "حالت عمومی"}, {"a-b", "آدرس کانال معتبر نیست|", "حالت عمومی"},
                {"@sara_test", "آدرس کانال معتبر نیست|", "شما نام کاربری وارد کرده‌اید"}};
        for (Class<? extends Activity> screen : java.util.Arrays.asList(GetOzv.class, GetView.class)) {
            Activity a = open(screen);
            for (String[] c : cases) {
                assertNull(c[0], lookup(a, c[0]));
                assertTrue(c[0] + popup(), popup().startsWith(c[1]) && popup().contains(c[2]));
                assertTrue(a.findViewById(R.id.btn_getOzv).isEnabled());
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
            }
        }
    }

    @Test
    public void floodWaitTellsTheSecondsOrReportsAStoredChannel() throws Exception {
        signIn("989121110001");
        GetOzv g = open(GetOzv.class);
        // validateChannel is private, so it is invoked by reflection with a name, an error text,
        // no chat and a stored channel id.
        Method m = GetOzv.class.getDeclaredMethod("validateChannel", String.class, String.class, TLRPC.Chat.class, String.class);
        m.setAccessible(true);
        // With no stored id, the popup quotes the 30 seconds taken from the error. With stored id
        // 2001, the screen reports a stopped order instead and shows the no-data layout; that
        // answer comes asynchronously, so the test waits for it.
        m.invoke(g, "tech_news_fa", "FLOOD_WAIT_30", null, "");
        assertTrue(popup(), popup().startsWith("محدودیت تلگرام|") && popup().contains("حدود 30 ثانیه"));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        m.invoke(g, "tech_news_fa", "FLOOD_WAIT_30", null, "2001");
        waitFor(() -> !popup().isEmpty());
        assertTrue(popup(), popup().startsWith("توقف سفارش|"));
        assertEquals(View.VISIBLE, g.findViewById(R.id.ll_noData).getVisibility());
    }
}
