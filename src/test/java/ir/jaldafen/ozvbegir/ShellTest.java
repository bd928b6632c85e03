/*
 * Tests the parts every screen shares through MyActivity: the coin label and phone number in the
 * header, the top error bar and the tab buttons that start sibling screens. It also covers the
 * double-back exit guard, and what happens when no app user is stored or registration fails.
 * started clicks a view and returns the class name of the activity it started, consuming that
 * intent.
 */
package ir.jaldafen.ozvbegir;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TelegramDirectory;

public class ShellTest extends AppTest {
    private static String started(MyActivity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void shellShowsCoinsErrorBarTabsAndArmsDoubleBack() {
        // signIn returns the intent Login would start, and building GetOzv with it mirrors the
        // real hand-off.
        GetOzv a = Robolectric.buildActivity(GetOzv.class, signIn("989121110001")).setup().get();
        assertEquals("120", text(a, R.id.lbl_coin_count));
        assertEquals("+989121110001", text(a, R.id.txt_userName_menu));
        View bar = a.findViewById(R.id.ll_error_top);
        assertEquals(View.GONE, bar.getVisibility());
        // showError shows the bar with its short text, and clicking the bar opens a popup with the
        // longer text. The bar hides itself after a delay, which the test checks by advancing the
        // main looper four seconds.
        a.showError("خطای شبکه", "عنوان", a.findViewById(R.id.ll_content), "متن خطا", null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("خطای شبکه", text(a, R.id.tV_error));
        bar.performClick();
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        assertEquals("متن خطا", ((TextView) p.getContentView().findViewById(R.id.popup_txt_content)).getText().toString());
        p.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, bar.getVisibility());
        // Opening coin details leaves GetOzv open; after the tab clicks that follow, the screen is
        // finishing.
        assertEquals(buyCoinMyket.class.getName(), started(a, R.id.ll_coins_details_click));
        assertFalse(a.isFinishing());
        assertEquals(GetOzv.class.getName(), started(a, R.id.btn_show_getFollowerHolder));
        assertEquals(GetCoins.class.getName(), started(a, R.id.btn_show_getCoinsHolder));
        assertEquals(GetView.class.getName(), started(a, R.id.btn_show_getViewHolder));
        assertTrue(a.isFinishing());
        // The first back press is consumed: onKeyDown returns false, a toast asks for a second
        // press and the flag is set. Two seconds of looper time clear the flag again, so a later
        // single press does not exit.
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("لطفا برای خروج"));
        assertTrue(a.doubleBackToExitPressedOnce);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(a.doubleBackToExitPressedOnce);
    }

    @Test
    public void aboutUsShowsVersionAndSettingsTheSignedInAccount() {
        signIn("989121110002");
        AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
        // AboutUs shows the version label and disables its own drawer row so that it cannot reopen
        // itself.
        assertEquals("نسخه 1.0", text(about, R.id.txt_aboutUs_version));
        assertFalse(about.findViewById(R.id.ll_menu_aboutUs).isEnabled());
        Settings s = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals("شماره تلفن: +989121110002", text(s, R.id.txt_settings_phone));
        assertEquals("نام کاربری: @ali_reza", text(s, R.id.txt_settings_username));
        assertEquals("شناسه: 1002", text(s, R.id.txt_settings_id));
    }

    @Test
    public void screenWithoutUserSignsOutAndGoesBackToLogin() {
        // The Telegram client is signed in, but no app user is registered. Settings then signs
        // out, starts Login and finishes, all during create.
        UserConfig.getInstance(0).setCurrentUser(TelegramDirectory.signIn("989121110001"));
        Settings s = Robolectric.buildActivity(Settings.class).create().get();
        assertTrue(s.isFinishing());
        assertFalse(UserConfig.getInstance(0).isClientActivated());
        assertEquals(Login.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedRegistrationStoresNothingAndRetryWorks() {
        // Pointing the backend property at an unreachable local port makes registration fail:
        // nothing is stored and the retry button appears. The test backend's url is restored
        // before the retry, so the second attempt registers user 1001 with 120 coins.
        System.setProperty("ozvbegir.backend", "http://127.0.0.1:1/");
        UserConfig.getInstance(0).setCurrentUser(TelegramDirectory.signIn("989121110001"));
        Login l = Robolectric.buildActivity(Login.class).setup().get();
        View retry = l.findViewById(R.id.btn_login_retry);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertTrue(text(l, R.id.txt_login_status).startsWith("ثبت نام انجام نشد"));
        assertEquals("", GlobalFunctions.getUserId());
        assertFalse(l.isFinishing());
        System.setProperty("ozvbegir.backend", backend.url());
        retry.performClick();
        waitFor(l::isFinishing);
        assertEquals(GetOzv.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1001", GlobalFunctions.getUserId());
        assertEquals(120, GlobalFunctions.getNumberOfCoins(l));
    }
}
