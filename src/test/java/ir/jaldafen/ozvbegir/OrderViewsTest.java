/*
 * End-to-end test of ordering views for a post. Looking up a channel on GetView asks the user to
 * pick a post, which opens the channel in the bundled Telegram LaunchActivity. Choosing a post
 * there and returning to GetView starts GetViewChannel, where the number of views and of posts set
 * the cost. The chosen post travels back through the GlobalVar singleton, so the finally block
 * resets its fields to keep other tests independent.
 */
package ir.jaldafen.ozvbegir;

import static ir.jaldafen.ozvbegir.OrderMembersTest.lookup;
import static ir.jaldafen.ozvbegir.OrderMembersTest.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.telegram.ui.LaunchActivity;

public class OrderViewsTest extends AppTest {
    @Test
    public void pickAPostThenOrderViewsForIt() throws Exception {
        GlobalVar gv = GlobalVar.getInstanse();
        try {
            signIn("989121110001");
            // The controller is kept so that the activity can be paused and resumed later; the
            // resume is when GetView acts on the post chosen in LaunchActivity.
            ActivityController<GetView> ctl = Robolectric.buildActivity(GetView.class).setup();
            GetView g = ctl.get();
            waitFor(() -> g.findViewById(R.id.ll_getOzv_loading).getVisibility() == View.GONE);
            assertNull(lookup(g, "daily_recipes"));
            assertTrue(popup().startsWith("انتخاب پست|"));
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            p.getContentView().findViewById(R.id.popup_btnP).performClick();
            Intent pick = shadowOf(g).getNextStartedActivity();
            assertEquals("https://telegram.me/daily_recipes", pick.getDataString());
            // The pick intent targets this app's own package, so it opens the bundled
            // LaunchActivity rather than another app.
            assertEquals("ir.jaldafen.ozvbegir", pick.getPackage());
            LaunchActivity tg = Robolectric.buildActivity(LaunchActivity.class, pick).setup().get();
            click(tg, "Easy lemon cake");
            assertTrue(tg.isFinishing());
            ctl.pause().resume();
            Intent in = shadowOf(g).getNextStartedActivity();
            assertEquals(GetViewChannel.class.getName(), in.getComponent().getClassName());
            // The extras give post 6 of channel 2002 with a current count of 150 and zarib 1.
            // jsCountView carries the three post-count choices shown in the grid.
            assertEquals("6|150|1|2002", in.getStringExtra("post_id") + "|" + in.getStringExtra("curent") + "|"
                    + in.getStringExtra("zarib") + "|" + in.getStringExtra("ch_id"));
            assertEquals(3, new JSONArray(in.getStringExtra("jsCountView")).length());

            GetViewChannel c = Robolectric.buildActivity(GetViewChannel.class, in).setup().get();
            GridView grid = c.findViewById(R.id.gv_chView_count);
            assertEquals(3, grid.getAdapter().getCount());
            assertEquals("1 پست انتخاب شد", text(c, R.id.txt_chView_selected));
            ((EditText) c.findViewById(R.id.et_chView_count)).setText("10");
            // Ten views of one post cost 10 coins. Choosing the third grid entry selects 10 posts
            // and the cost becomes 70, not 10 × 10 = 100, so the cost is not simply views times
            // posts.
            assertEquals("هزینه سفارش: 10 سکه", text(c, R.id.txt_chView_cost));
            grid.getAdapter().getView(2, null, grid).findViewById(R.id.ll_selectpostcount).performClick();
            assertEquals("10 پست انتخاب شد", text(c, R.id.txt_chView_selected));
            assertEquals("هزینه سفارش: 70 سکه", text(c, R.id.txt_chView_cost));
            c.findViewById(R.id.btn_chView_order).performClick();
            waitFor(() -> !popup().isEmpty());
            assertTrue(popup().startsWith("ثبت سفارش|"));
            // User 1001 signs in with 120 coins, so the 70-coin order leaves 50.
            assertEquals(50, GlobalFunctions.getNumberOfCoins(c));
            assertEquals("50", text(c, R.id.lbl_coin_count));

            // The order-log request is run directly and polled until its data arrives. The newest
            // entry must record a view order for post 6 with 10 posts and 10 requested.
            PostRequest log = WebUtility.getReqGetLogGetLike(c);
            log.run();
            waitFor(() -> log.outPutData.containsKey("data"));
            JSONObject o = new JSONArray(log.outPutData.get("data")).getJSONObject(0);
            assertEquals("view|6|10|10", o.get("type") + "|" + o.get("pid") + "|" + o.get("post_count") + "|" + o.get("req"));
        } finally {
            gv.selectPost = gv.canReturn = gv.openGetCoin = false;
            gv.idPost = gv.msgView = -1;
            gv.msgPost = "";
            gv.imgLoc = null;
        }
    }
}
