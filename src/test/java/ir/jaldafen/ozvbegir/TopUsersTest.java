/*
 * Checks the TopUsers ranking screen and TopUsersAdapter by building rows with getView and reading
 * their texts and badge images. open waits for the list's adapter before any test reads it. badge
 * compares images by the drawable resource id that Robolectric recorded for the ImageView's
 * drawable.
 */
package ir.jaldafen.ozvbegir;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ir.jaldafen.ozvbegir.adapter.TopUsersAdapter;
import ir.jaldafen.ozvbegir.adapter_data.TopUsersData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TopUsersTest extends AppTest {
    static int badge(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.topUser_userPic)).getDrawable()).getCreatedFromResId();
    }

    static String t(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static TopUsers open() {
        TopUsers a = Robolectric.buildActivity(TopUsers.class).setup().get();
        // Returns only after the condition holds, so no test reads the list before its adapter is
        // set.
        waitFor(() -> ((ListView) a.findViewById(R.id.lv_topUsers)).getAdapter() != null);
        return a;
    }

    @Test
    public void topUsersListsTheRankedUsers() {
        signIn("989121110001");
        ListView lv = open().findViewById(R.id.lv_topUsers);
        assertEquals(2, lv.getAdapter().getCount());
        View first = lv.getAdapter().getView(0, null, lv), second = lv.getAdapter().getView(1, null, lv);
        assertEquals("1", t(first, R.id.txt_topLiker_rank));
        assertEquals("sara_test", t(first, R.id.topUser_userName));
        assertEquals("14", t(first, R.id.topUser_showLike));
        assertEquals(R.drawable.top1, badge(first));
        assertEquals("ali_reza", t(second, R.id.topUser_userName));
        assertEquals(R.drawable.top2, badge(second));
    }

    @Test
    public void lowerRanksShareBadges() {
        signIn("989121110001");
        TopUsers a = open();
        // Ranks and badges pair by index: 6 shares top4 with 4, and 7 and 0 both get top5.
        String[] rank = {"3", "4", "6", "7", "0"};
        int[] badge = {R.drawable.top3, R.drawable.top4, R.drawable.top4, R.drawable.top5, R.drawable.top5};
        List<TopUsersData> list = new ArrayList<>();
        for (String r : rank) list.add(new TopUsersData("u" + r, "1", r));
        TopUsersAdapter ad = new TopUsersAdapter(a, list, a);
        // Each row is built with no parent view; the rank string doubles as the assertion message.
        for (int i = 0; i < rank.length; i++) assertEquals(rank[i], badge[i], badge(ad.getView(i, null, null)));
    }
}
