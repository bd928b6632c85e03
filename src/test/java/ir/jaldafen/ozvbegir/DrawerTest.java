/*
 * Robolectric tests for the side drawer of the GetOzv screen: each test signs in through the
 * inherited signIn helper, builds the activity, clicks drawer rows and checks which activity,
 * store link or popup each row produces. The row helper clicks a view and takes the next started
 * intent from the activity's shadow, so each call consumes exactly one intent and returns null
 * when the click only opened a popup. popup reads the latest popup window from the application
 * shadow, so it must be called right after the click that shows it.
 */
package ir.jaldafen.ozvbegir;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.telegram.messenger.UserConfig;

public class DrawerTest extends AppTest {
    /**
     * getNextStartedActivity removes the intent it returns, so a click that starts nothing yields
     * null here. That is how the FAQ row and the ll_menu_ani row are told apart from rows that
     * open pages.
     */
    private static Intent row(MyActivity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void menuOpensDrawerWithGiftAndEveryRowStartsItsPage() {
        signIn("989121110001");
        // With both preferences set to "1" before the screen is built, the gift image and the
        // ll_menu_ani row are expected to be visible. exitSignsOutAndStartsLogin sets neither and
        // expects both GONE.
        GlobalFunctions.updateSharedPreferencesString("gift", "1");
        GlobalFunctions.updateSharedPreferencesString("sani", "1");
        GetOzv a = Robolectric.buildActivity(GetOzv.class).setup().get();
        View gift = a.findViewById(R.id.img_gift);
        assertEquals(View.VISIBLE, gift.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_menu_ani).getVisibility());
        a.findViewById(R.id.btn_open_navi_menu).performClick();
        // Opening the menu starts an animation on the visible gift image; the exit test expects no
        // animation when the image is hidden.
        assertNotNull(gift.getAnimation());
        DrawerLayout d = a.findViewById(R.id.drawer_layout);
        // The drawer slides open through a scroller, so the loop advances the paused main looper
        // one 16 ms frame at a time and calls computeScroll to step the slide. It stops as soon as
        // the drawer is open, or after 200 frames, which is 3.2 seconds of virtual time.
        for (int i = 0; i < 200 && !d.isDrawerOpen(Gravity.RIGHT); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            d.computeScroll();
        }
        assertTrue(d.isDrawerOpen(Gravity.RIGHT));
        // Each pair maps a drawer row id to the activity class its click must start. Class names
        // are compared because the intent's component holds only the name.
        Object[][] pages = {{R.id.ll_menu_buyCoin, buyCoinMyket.class}, {R.id.ll_menu_emailUs, ContactUsNew.class},
                {R.id.ll_menu_logGetOzv, LogGetMember.class}, {R.id.ll_menu_logUnFollow, LogUnFollow.class},
                {R.id.ll_menu_topLiker, TopUsers.class}, {R.id.ll_menu_aboutUs, AboutUs.class},
                {R.id.ll_menu_showSettings, Settings.class}};
        for (Object[] p : pages)
            assertEquals(((Class<?>) p[1]).getName(), row(a, (Integer) p[0]).getComponent().getClassName());
        // The help row starts an intent that carries the support site as its data, not an activity
        // component.
        assertTrue(row(a, R.id.ll_menu_help).getDataString().startsWith("http://support.example/"));
        // apps and ids are parallel arrays: the row at index i must open a view intent for the
        // store details page of the package ending in ids[i].
        int[] apps = {R.id.ll_menuFollowerBegir, R.id.ll_menuLike, R.id.ll_menuCommentBegir, R.id.ll_menuAdbn};
        String[] ids = {"followerbegir", "likebegir", "commentbegir", "adbn"};
        for (int i = 0; i < apps.length; i++) {
            Intent m = row(a, apps[i]);
            assertEquals(Intent.ACTION_VIEW, m.getAction());
            assertEquals("market://details?id=ir.jaldafen." + ids[i], m.getDataString());
        }
        // The ll_menu_ani row starts nothing directly. It shows a popup whose text names the
        // orders site, and only that popup's positive button dismisses it and starts the view
        // intent.
        assertNull(row(a, R.id.ll_menu_ani));
        PopupWindow p = popup();
        assertTrue(((TextView) p.getContentView().findViewById(R.id.popup_txt_content)).getText().toString().contains("orders.example"));
        p.getContentView().findViewById(R.id.popup_btnP).performClick();
        assertFalse(p.isShowing());
        assertEquals("http://orders.example/?app=o", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitSignsOutAndStartsLogin() {
        signIn("989121110001");
        GetOzv a = Robolectric.buildActivity(GetOzv.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.img_gift).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_menu_ani).getVisibility());
        a.findViewById(R.id.btn_open_navi_menu).performClick();
        assertNull(a.findViewById(R.id.img_gift).getAnimation());
        assertEquals(Login.class.getName(), row(a, R.id.ll_menuExit).getComponent().getClassName());
        assertEquals("", GlobalFunctions.getUserId());
        assertFalse(UserConfig.getInstance(0).isClientActivated());
        assertTrue(a.isFinishing());
    }

    @Test
    public void faqRowListsQuestionsWithAnswersAndCloseRowDismisses() {
        signIn("989121110001");
        GetOzv a = Robolectric.buildActivity(GetOzv.class).setup().get();
        assertNull(row(a, R.id.ll_menu_fANDq));
        PopupWindow p = popup();
        assertTrue(p.isShowing());
        ListView lv = p.getContentView().findViewById(R.id.lv_fandq);
        ListAdapter ad = lv.getAdapter();
        String[] q = a.getResources().getStringArray(R.array.fandq_soal), ans = a.getResources().getStringArray(R.array.fandq_javab);
        assertEquals(q.length + 1, ad.getCount());
        for (int i = 0; i < q.length; i++) {
            View r = ad.getView(i, null, lv);
            assertEquals(q[i], ((TextView) r.findViewById(R.id.fandq_title)).getText().toString());
            assertEquals(ans[i], ((TextView) r.findViewById(R.id.fandq_javab)).getText().toString());
        }
        View end = ad.getView(q.length, null, lv);
        assertEquals(View.VISIBLE, end.findViewById(R.id.row_end).getVisibility());
        assertEquals(View.GONE, end.findViewById(R.id.row_main).getVisibility());
        end.findViewById(R.id.fandq_btn_close).performClick();
        assertFalse(p.isShowing());
    }
}
