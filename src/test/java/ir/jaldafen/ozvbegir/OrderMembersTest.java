/*
 * Tests ordering members for a channel and the order history on GetOzv, and holds helpers that
 * other tests import. The flow starts with open, which builds a screen and waits for its loading
 * view to hide. lookup then types a name and clicks the button. Finally order fills in the count
 * on GetOzvChannel and waits for the answer popup. Each helper waits with waitFor because the
 * requests answer on background threads.
 */
package ir.jaldafen.ozvbegir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import ir.jaldafen.ozvbegir.adapter.LogGetOzvHistoryAdapter;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.telegram.tgnet.TLRPC;
import org.telegram.tgnet.TelegramDirectory;

public class OrderMembersTest extends AppTest {
    /** Title and content of the popup on screen, or "". */
    static String popup() {
        // A missing or dismissed popup reads as empty. Callers can therefore wait for a new popup
        // with !popup().isEmpty(), and tests dismiss the previous popup first.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (p == null || !p.isShowing()) return "";
        View v = p.getContentView();
        return ((TextView) v.findViewById(R.id.popup_txt_title)).getText() + "|" + ((TextView) v.findViewById(R.id.popup_txt_content)).getText();
    }

    static <T extends Activity> T open(Class<T> c) {
        T a = Robolectric.buildActivity(c).setup().get();
        // Every screen passed here must have ll_getOzv_loading in its layout, or findViewById
        // returns null and the wait fails.
        waitFor(() -> a.findViewById(R.id.ll_getOzv_loading).getVisibility() == View.GONE);
        return a;
    }

    /** Types name on the screen, clicks its button; the started screen's intent, or null after a popup. */
    static Intent lookup(Activity a, String name) {
        ((EditText) a.findViewById(R.id.et_chName)).setText(name);
        a.findViewById(R.id.btn_getOzv).performClick();
        // peek leaves the intent in place so that the following get can return it; if only a popup
        // appeared, get returns null.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null || !popup().isEmpty());
        return shadowOf(a).getNextStartedActivity();
    }

    /** Orders count members on GetOzvChannel started with in; the screen with the answer's popup. */
    static GetOzvChannel order(Intent in, int count) {
        GetOzvChannel c = Robolectric.buildActivity(GetOzvChannel.class, in).setup().get();
        ((EditText) c.findViewById(R.id.et_chOzv_count)).setText("" + count);
        c.findViewById(R.id.btn_chOzv_order).performClick();
        waitFor(() -> !popup().isEmpty());
        return c;
    }

    static View row(Activity a, int i) {
        ListView lv = a.findViewById(R.id.lv_getOzv_history);
        // Each call builds a fresh row view through the adapter. Clicks on it therefore reach the
        // adapter's listeners without the row being on screen.
        waitFor(() -> lv.getAdapter() != null);
        return lv.getAdapter().getView(i, null, lv);
    }

    static String rowText(Activity a, int i) {
        return ((TextView) row(a, i).findViewById(R.id.txt_getOzvHistory_row1)).getText().toString();
    }

    @Test
    public void lookupOrderChargesCoinsAndListsTheChannel() {
        signIn("989121110002");
        // The leading at sign and the trailing space are typed on purpose; the lookup must still
        // resolve tech_news_fa and pass its title, id, count and link as extras.
        Intent in = lookup(open(GetOzv.class), "@tech_news_fa ");
        assertEquals(GetOzvChannel.class.getName(), in.getComponent().getClassName());
        String ex = "";
        for (String k : new String[]{"ch_title", "ch_username", "ch_id", "curent", "pl"}) ex += in.getStringExtra(k) + "|";
        assertEquals("اخبار فناوری|tech_news_fa|2001|1250|https://telegram.me/joinchat/AAAAAEtech|", ex);
        assertTrue(in.getStringExtra("pic_ad").endsWith("900001_17.jpg"));
        assertTrue(in.getStringExtra("ch").length() > 0);
        GetOzvChannel c = order(in, 10);
        assertTrue(popup().startsWith("ثبت سفارش|"));
        // Ten members leave user 1002 with 20 coins, the same figure the coin label shows.
        assertEquals(20, GlobalFunctions.getNumberOfCoins(c));
        assertEquals("20", text(c, R.id.lbl_coin_count));
        // The popup's button finishes GetOzvChannel, and the reopened GetOzv lists the new order
        // first.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_btn).performClick();
        assertTrue(c.isFinishing());
        assertEquals("@tech_news_fa", rowText(open(GetOzv.class), 0));
    }

    @Test
    public void historyRowLooksUpByIdOrReportsAMovedChannel() {
        // A new channel with 10 participants is ordered, so the history holds it at row 0 above
        // the seeded tech_news_fa order at row 1.
        TLRPC.Chat chat = TelegramDirectory.addChannel("moving_" + System.nanoTime() % 100000, "Moving", 10, null);
        signIn("989121110001");
        order(lookup(open(GetOzv.class), chat.username), 5);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        GetOzv g = open(GetOzv.class);
        assertEquals("@tech_news_fa", rowText(g, 1));
        // Clicking a row's ll_getOzvHistory_sabt looks the channel up again and here starts
        // GetOzvChannel for channel 2001.
        row(g, 1).findViewById(R.id.ll_getOzvHistory_sabt).performClick();
        waitFor(() -> shadowOf(g).peekNextStartedActivity() != null);
        assertEquals("2001", shadowOf(g).getNextStartedActivity().getStringExtra("ch_id"));
        String old = chat.username;
        // substring(7) drops the seven-character "moving_" prefix and keeps the number, so the
        // directory's name no longer matches the stored one. The finally block restores the name
        // because the directory is shared by other tests.
        chat.username = "moved_" + old.substring(7);
        try {
            row(g, 0).findViewById(R.id.ll_getOzvHistory_sabt).performClick();
            waitFor(() -> !popup().isEmpty());
        } finally {
            chat.username = old;
        }
        // A moved channel gives the stop-order popup and removes its row, leaving one, and starts
        // no screen.
        assertTrue(popup().startsWith("توقف سفارش|"));
        assertEquals(1, ((ListView) g.findViewById(R.id.lv_getOzv_history)).getAdapter().getCount());
        assertEquals("@tech_news_fa", rowText(g, 0));
        assertTrue(shadowOf(g).peekNextStartedActivity() == null);
        // An adapter over an empty list reports no rows.
        assertEquals(0, new LogGetOzvHistoryAdapter(g, new ArrayList<>(), g, null).getCount());
    }
}
