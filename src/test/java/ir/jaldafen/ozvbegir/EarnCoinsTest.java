/*
 * End-to-end test of the coin-earning loop across two accounts. User 1001 orders 3 members for a
 * freshly added channel and signs out through the drawer exit row. User 1002 then joins that
 * channel from GetCoins, and user 1001 reopens the order log to see the member counted. The test
 * reuses the open, lookup and order helpers of OrderMembersTest, and uses waitFor while background
 * requests finish.
 */
package ir.jaldafen.ozvbegir;

import static ir.jaldafen.ozvbegir.OrderMembersTest.lookup;
import static ir.jaldafen.ozvbegir.OrderMembersTest.open;
import static ir.jaldafen.ozvbegir.OrderMembersTest.order;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.telegram.tgnet.TLRPC;
import org.telegram.tgnet.TelegramDirectory;

public class EarnCoinsTest extends AppTest {
    @Test
    public void joinAnotherUsersChannelEarnsACoin() {
        // The nanoTime suffix makes a channel name unlikely to clash with channels other tests add
        // to the shared directory; the channel starts with 7 participants.
        TLRPC.Chat chat = TelegramDirectory.addChannel("earn_" + System.nanoTime() % 100000, "Earn", 7, null);
        signIn("989121110001");
        GetOzvChannel a = order(lookup(open(GetOzv.class), chat.username), 3);
        a.findViewById(R.id.ll_menuExit).performClick();
        assertEquals(Login.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        signIn("989121110002");
        assertEquals("1002", GlobalFunctions.getUserId());

        GetCoins g = Robolectric.buildActivity(GetCoins.class).setup().get();
        View item = g.findViewById(R.id.ll_getCoins_item);
        waitFor(() -> item.getVisibility() == View.VISIBLE);
        // The first offer is the seeded tech_news_fa channel, so the test skips it to reach the
        // channel ordered above, which pays 1 coin.
        assertEquals("@tech_news_fa", text(g, R.id.txt_getCoins_ch));
        g.findViewById(R.id.btn_getCoins_skip).performClick();
        assertEquals("@" + chat.username, text(g, R.id.txt_getCoins_ch));
        assertEquals("سکه دریافتی با عضویت: 1", text(g, R.id.txt_getCoins_coin));
        g.findViewById(R.id.btn_getCoins_join).performClick();
        waitFor(() -> g.findViewById(R.id.txt_getCoins_noCh).getVisibility() == View.VISIBLE);
        // Joining raises the channel from 7 to 8 participants and the 1-coin reward takes user
        // 1002 to 41 coins, in both preferences and the coin label. With no more offers, the item
        // hides and the no-channel text shows.
        assertEquals(8, TelegramDirectory.participants(chat.id));
        assertEquals(41, GlobalFunctions.getNumberOfCoins(g));
        assertEquals("41", text(g, R.id.lbl_coin_count));
        assertEquals(View.GONE, item.getVisibility());

        g.findViewById(R.id.ll_menuExit).performClick();
        signIn("989121110001");
        // Back as user 1001, the first log row is the new order, with one member got.
        LogGetMember log = Robolectric.buildActivity(LogGetMember.class).setup().get();
        ListView lv = log.findViewById(R.id.lv_log_getLike);
        waitFor(() -> lv.getAdapter() != null);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals(chat.username, ((TextView) row.findViewById(R.id.txt_ch_name)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.txt_log_get_got)).getText().toString());
    }
}
