/*
 * Tests the two log screens. LogGetMember lists member orders with a status text and a header
 * coloured by status. LogUnFollow shows unfollow counts, coin totals and rows that end in a
 * footer. The helpers read text from row views and popups and the header's ColorDrawable colour.
 * After each screen loads from the test backend, hand-made PostRequest responses are fed straight
 * into getLogLike and getLogUnFollow to drive edge cases without the network.
 */
package ir.jaldafen.ozvbegir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import ir.jaldafen.ozvbegir.adapter.LogGetMemberAdapter;
import ir.jaldafen.ozvbegir.adapter_data.LogGetMemberData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LogsTest extends AppTest {
    /**
     * These are the RGB colours the adapter must use for each status. GREY is the fallback for a
     * status string it does not recognise.
     */
    static final int BLUE = Color.rgb(75, 131, 201), GREEN = Color.rgb(100, 202, 77), RED = Color.rgb(219, 45, 73),
            ORANGE = Color.rgb(238, 108, 21), GREY = Color.rgb(75, 75, 75);

    static String popup(int id) {
        return ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id)).getText().toString();
    }

    static String t(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads the colour the adapter set on the row header. This works only while that background is
     * a ColorDrawable; any other drawable fails the cast.
     */
    static int header(View row) {
        return ((ColorDrawable) row.findViewById(R.id.ll_logGetLikeHeader).getBackground()).getColor();
    }

    /**
     * Builds the order log and waits until its list has an adapter, which is set only once the log
     * request has answered.
     */
    static LogGetMember orderLog() {
        LogGetMember a = Robolectric.buildActivity(LogGetMember.class).setup().get();
        ListView lv = a.findViewById(R.id.lv_log_getLike);
        waitFor(() -> lv.getAdapter() != null);
        return a;
    }

    @Test
    public void orderLogShowsRowsWithStatusColoursAndDetailPopup() {
        signIn("989121110001");
        LogGetMember a = orderLog();
        ListView lv = a.findViewById(R.id.lv_log_getLike);
        // The backend log for user 1001 holds two orders: a closed one, and one still receiving
        // members with 12 got and 38 remaining.
        assertEquals(2, lv.getAdapter().getCount());
        View view = lv.getAdapter().getView(0, null, lv), member = lv.getAdapter().getView(1, null, lv);
        assertEquals("daily_recipes", t(view, R.id.txt_ch_name));
        assertEquals("بسته شده", t(view, R.id.txt_log_get_stat));
        assertEquals(GREEN, header(view));
        assertEquals(GREEN, ((TextView) view.findViewById(R.id.txt_log_get_stat)).getCurrentTextColor());
        assertEquals("tech_news_fa", t(member, R.id.txt_ch_name));
        assertEquals("38", t(member, R.id.txt_log_get_baghimande));
        assertEquals("12", t(member, R.id.txt_log_get_got));
        assertEquals(BLUE, header(member));
        member.findViewById(R.id.row_main).performClick();
        assertEquals("وضعیت : درحال دريافت", popup(R.id.popup_txt_title));
        assertEquals("کانال شما در حال دریافت عضو می‌باشد. برای دریافت عضوها لطفا منتظر بمانید.", popup(R.id.popup_txt_content));
        // A PostRequest that is never run serves only as a response holder. Setting its outPutData
        // and calling getLogLike replaces the list with one row, and a null got value is shown as
        // 0.
        PostRequest req = new PostRequest("", null);
        req.outPutData.put("data", "[{\"date\":\"2024-05-02\",\"req\":\"10\",\"got\":null,\"stat\":\"در صف\",\"ch_user\":\"ch\"}]");
        a.getLogLike(req);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("0", t(lv.getAdapter().getView(0, null, lv), R.id.txt_log_get_got));
    }

    @Test
    public void orderLogColoursEachStatusAndGreysUnknownOnes() {
        signIn("989121110001");
        LogGetMember a = orderLog();
        // stat, msg and colour are parallel arrays. Row i with status stat[i] must get colour[i]
        // on both header and status text, and a popup message starting with msg[i]. The last
        // status differs from the first only by a trailing space, and it must fall to GREY with an
        // empty message.
        String[] stat = {"درحال دريافت", "رد شده", "بسته شده", "متوقف شده", "در صف", "متوقف شده (سکه منفی)", "حذف شده", "درحال دريافت "};
        String[] msg = {"کانال شما در حال", "کانال شما به دلیل", "کانال شما تمام", "کانال شما یا پاک", "کانال شما هنگام", "بدلیل منفی", "کانال شما یا پاک", ""};
        int[] colour = {BLUE, RED, GREEN, RED, ORANGE, ORANGE, RED, GREY};
        List<LogGetMemberData> list = new ArrayList<>();
        // All rows share the same counts and type, so only the status differs between them.
        for (String s : stat) list.add(new LogGetMemberData("2024-05-02", 10, 2, s, "ch", 8, "0", "member", "", ""));
        // The adapter gets the activity both as context and as its third argument. Rows are built
        // with no parent, which tests the adapter on its own.
        LogGetMemberAdapter ad = new LogGetMemberAdapter(a, list, a);
        for (int i = 0; i < stat.length; i++) {
            View row = ad.getView(i, null, null);
            assertEquals(stat[i], colour[i], header(row));
            assertEquals(stat[i], colour[i], ((TextView) row.findViewById(R.id.txt_log_get_stat)).getCurrentTextColor());
            row.findViewById(R.id.row_main).performClick();
            String m = popup(R.id.popup_txt_content);
            assertTrue(stat[i], m.startsWith(msg[i]) && m.isEmpty() == msg[i].isEmpty());
        }
    }

    @Test
    public void unfollowLogShowsCountsCoinsRowsAndFooter() {
        signIn("989121110001");
        LogUnFollow a = Robolectric.buildActivity(LogUnFollow.class).setup().get();
        ListView lv = a.findViewById(R.id.lv_log_unfollow);
        waitFor(() -> lv.getAdapter() != null);
        // The counts and coin totals come from the backend response for user 1001. Three list
        // items are two log rows plus a footer, whose main part is hidden and whose text describes
        // the report.
        assertEquals("3", text(a, R.id.txt_logUnfollow_leftshode));
        assertEquals("1", text(a, R.id.txt_logUnfollow_leftkarde));
        assertEquals("3", text(a, R.id.txt_logUnfollow_coinp));
        assertEquals("2", text(a, R.id.txt_logUnfollow_coinm));
        assertEquals(3, lv.getAdapter().getCount());
        View r0 = lv.getAdapter().getView(0, null, lv), end = lv.getAdapter().getView(2, null, lv);
        assertEquals("امروز", t(r0, R.id.logUnfollow_date));
        assertEquals("10:30", t(r0, R.id.logUnfollow_hour));
        assertEquals("2 سکه به شما اضافه شد", t(r0, R.id.txt_logUnfollow_row1));
        assertEquals("تعداد سکه‌های شما به 120 تغییر یافت", t(r0, R.id.txt_logUnfollow_row2));
        assertEquals(View.GONE, end.findViewById(R.id.row_main).getVisibility());
        assertEquals("این گزارش شامل آخرین سکه‌هایی است که بابت لفت‌ها به شما اضافه شده است.", t(end, R.id.txt_logUnFollow_desc));
    }

    @Test
    public void unfollowLogDoublesCoinsAndDefaultsEmptyCounts() {
        signIn("989121110001");
        LogUnFollow a = Robolectric.buildActivity(LogUnFollow.class).setup().get();
        ListView lv = a.findViewById(R.id.lv_log_unfollow);
        waitFor(() -> lv.getAdapter() != null);
        // Only unfl_karde is set, to 5, with an empty data array. The missing count then shows 0,
        // the coin-minus total is the count doubled (5 becomes 10), and the list holds only the
        // footer with a no-records message.
        PostRequest req = new PostRequest("", null);
        req.outPutData.put("unfl_karde", "5");
        req.outPutData.put("data", "[]");
        a.getLogUnFollow(req);
        assertEquals("0", text(a, R.id.txt_logUnfollow_leftshode));
        assertEquals("10", text(a, R.id.txt_logUnfollow_coinm));
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("رکوردی پیدا نشد لطفا بعدا سر بزنید", t(lv.getAdapter().getView(0, null, lv), R.id.txt_logUnFollow_desc));
    }
}
