/*
 * Drives buyCoinMyket against the backend. It covers the product list with its discount row, a
 * market purchase that isn't paid and one that is, the VIP offer with a one-time message and the
 * gateway link, and the two payline return URLs. Purchases run through MyketPurchaseActivity,
 * whose result is fed back with receiveResult. After signIn the user holds 120 coins.
 */
package ir.jaldafen.ozvbegir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;
import stub.myket.MyketBilling;
import stub.myket.MyketPurchaseActivity;

public class BuyCoinsTest extends AppTest {
    static PopupWindow popup() {
        // Gives the latest popup the application has created, showing or not, or null when there
        // is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String popup(int id) {
        return ((TextView) popup().getContentView().findViewById(id)).getText().toString();
    }

    static buyCoinMyket open(Intent in) {
        buyCoinMyket a = Robolectric.buildActivity(buyCoinMyket.class, in).setup().get();
        // The product list is filled by the products request's callback, so the screen is ready
        // only once its adapter is set.
        waitFor(() -> ((ListView) a.findViewById(R.id.lv_coins)).getAdapter() != null);
        return a;
    }

    static View row(Activity a, int i) {
        ListView lv = a.findViewById(R.id.lv_coins);
        // Builds a fresh row view from the adapter rather than reading an on-screen child, so rows
        // that are off screen can be checked too.
        return lv.getAdapter().getView(i, null, lv);
    }

    static String t(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps product row i, runs the market screen it starts for result and delivers the result; returns {request code, code, data}. */
    static Object[] buyInMarket(buyCoinMyket a, int i) {
        row(a, i).findViewById(R.id.btn_buy_coins).performClick();
        ShadowActivity.IntentForResult[] f = {null};
        // Waits for an intent started for result with a positive request code. Each call to
        // getNextStartedActivityForResult takes the intent it returns off the queue.
        waitFor(() -> (f[0] = shadowOf(a).getNextStartedActivityForResult()) != null && f[0].requestCode > 0);
        ShadowActivity.IntentForResult started = f[0];
        assertEquals(MyketPurchaseActivity.class.getName(), started.intent.getComponent().getClassName());
        // Row 1 is the 100-coin product, whose sku is coin_100.
        assertEquals("coin_100", started.intent.getStringExtra("sku"));
        Activity m = Robolectric.buildActivity(MyketPurchaseActivity.class, started.intent).setup().get();
        // Delivers the market screen's result code and intent as that screen set them. The same
        // triple is returned so a test can replay it.
        shadowOf(a).receiveResult(started.intent, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        return new Object[]{started.requestCode, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent()};
    }

    static void waitPopup(String title) {
        // The purchase result arrives through requests on other threads, so this polls until the
        // latest popup is showing with the wanted title.
        waitFor(() -> popup() != null && popup().isShowing() && popup(R.id.popup_txt_title).equals(title));
    }

    private void restartBackend(String... kv) throws Exception {
        // Starts from stubs/backend.json and overrides top-level keys. A value starting with { is
        // put as a JSON object and any other as a string, so "f" becomes an object and "type" the
        // string payline.
        JSONObject d = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend.json")), StandardCharsets.UTF_8));
        for (int i = 0; i < kv.length; i += 2) d.put(kv[i], kv[i + 1].startsWith("{") ? new JSONObject(kv[i + 1]) : kv[i + 1]);
        Path p = Files.createTempFile("backend", ".json");
        p.toFile().deleteOnExit();
        Files.write(p, d.toString().getBytes(StandardCharsets.UTF_8));
        // The old server stops before the new one starts. The property is reset so that later
        // requests go to the new port.
        backend.stop();
        backend = BackendServer.start(0, p.toString());
        System.setProperty("ozvbegir.backend", backend.url());
    }

    @Test
    public void productsListAndUnpaidMyketPurchase() {
        signIn("989121110001");
        buyCoinMyket a = open(new Intent());
        // There are five rows: row 0 is the discount banner, and rows 1 and 2 are products without
        // and with a discount.
        assertEquals(5, ((ListView) a.findViewById(R.id.lv_coins)).getAdapter().getCount());
        assertEquals("تخفیف ویژه بسته‌های سکه", t(row(a, 0), R.id.txt_takhfif_mant));
        assertEquals("تا پایان هفته", t(row(a, 0), R.id.txt_takhfif_1));
        View plain = row(a, 1), off = row(a, 2);
        assertEquals("100", t(plain, R.id.txt_coin));
        // The price 5000 is grouped as 5,000 and followed by تومان.
        assertEquals("5,000 تومان", t(plain, R.id.btn_buy_coins));
        assertEquals(View.GONE, plain.findViewById(R.id.txt_coin_takhfif).getVisibility());
        assertEquals("300", t(off, R.id.txt_coin));
        TextView struck = off.findViewById(R.id.txt_coin_takhfif);
        // The discounted product shows its old count, 250, struck through beside the new 300. The
        // plain product hides that view.
        assertEquals("250", struck.getText().toString());
        assertEquals(View.VISIBLE, struck.getVisibility());
        assertTrue((struck.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.GONE, a.findViewById(R.id.ll_vip).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_showCoin).getVisibility());
        // MyketBilling is unpaid by default, so the market result fails and the count stays at the
        // signed-in 120.
        buyInMarket(a, 1);
        waitPopup("خرید ناموفق");
        assertEquals(120, GlobalFunctions.getNumberOfCoins(a));
        assertEquals("120", text(a, R.id.buy_coin_Num));
    }

    @Test
    public void vipOfferOneTimeMessageAndPaylineGateway() throws Exception {
        // type payline selects the web gateway, msg_f is the one-time message, and f is the VIP
        // offer with all four fields set.
        restartBackend("type", "payline", "msg_f", "پیام خوش آمد", "f", "{\"coins\":\"2000\",\"price\":\"50000\",\"id\":\"coin_vip\",\"msg\":\"بسته ویژه\"}");
        signIn("989121110001");
        // Setting msg_coin to "0" lets the message show, and showing it sets msg_coin to "1".
        GlobalFunctions.updateSharedPreferencesString("msg_coin", "0");
        buyCoinMyket a = open(new Intent());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_vip).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_showCoin).getVisibility());
        assertEquals("بسته ویژه", text(a, R.id.vip_txt_desc));
        assertEquals("50,000 تومان", text(a, R.id.vip_txt_price));
        assertEquals("2,000", text(a, R.id.vip_txt_coin));
        assertEquals("پیام خوش آمد", popup(R.id.popup_txt_content));
        assertEquals("1", GlobalFunctions.getStringPreference("msg_coin"));
        PopupWindow first = popup();
        open(new Intent());
        // With msg_coin at "1", a second screen shows no new popup, so the latest popup is still
        // the first one.
        assertTrue(first == popup());
        // With the payline gateway, buying opens the backend's buy.php in a browser instead of the
        // market, with the gateway and product id in the query.
        row(a, 2).findViewById(R.id.btn_buy_coins).performClick();
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String url = browser.getData().toString();
        assertTrue(url, url.startsWith(backend.url() + "users/buy.php?") && url.contains("gateway=payline") && url.contains("pid=coin_300"));
    }

    @Test
    public void vipOfferHiddenWhenAFieldIsEmpty() {
        signIn("989121110001");
        buyCoinMyket a = open(new Intent());
        // This request is never run. Only its outPutData is filled and passed straight to
        // getProduct.
        PostRequest req = new PostRequest("", null);
        req.outPutData.put("products", "[]");
        // Every VIP field except msg is filled, and the empty msg alone is enough to hide the
        // offer.
        req.outPutData.put("f", "{\"coins\":\"2000\",\"price\":\"50000\",\"id\":\"coin_vip\",\"msg\":\"\"}");
        a.getProduct(req);
        assertEquals(View.GONE, a.findViewById(R.id.ll_vip).getVisibility());
    }

    @Test
    public void paylineReturnShowsBoughtCoins() {
        signIn("989121110001");
        // A return URL with payed=1 and cc=500 sets the count to 500, not 120 plus 500.
        buyCoinMyket a = open(new Intent(Intent.ACTION_VIEW, Uri.parse("ozvbegir://payline?payed=1&cc=500")));
        assertEquals("500", text(a, R.id.buy_coin_Num));
        assertEquals(500, GlobalFunctions.getNumberOfCoins(a));
        assertEquals("خرید سکه", popup(R.id.popup_txt_title));
        // Clears the activities started so far, so the next one is the GetCoins screen opened by
        // the popup button, and nothing follows it.
        shadowOf(a).clearNextStartedActivities();
        popup().getContentView().findViewById(R.id.popup_btn).performClick();
        assertEquals(GetCoins.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void paylineReturnWithoutPayedOrCoinsFailsAndKeepsCoins() {
        signIn("989121110001");
        // With neither payed nor cc in the URL, the screen reports a failed transaction and leaves
        // the 120 coins.
        buyCoinMyket a = open(new Intent(Intent.ACTION_VIEW, Uri.parse("ozvbegir://payline")));
        assertEquals("تراکنش ناموفق", popup(R.id.popup_txt_title));
        assertEquals(120, GlobalFunctions.getNumberOfCoins(a));
        assertEquals("120", text(a, R.id.buy_coin_Num));
    }

    @Test
    public void paidPurchaseIsCreditedOnceAndItsSecondSettleAsksToRetry() {
        signIn("989121110001");
        // setPaid makes the market report a payment. finally switches it back so the setting
        // doesn't carry into later tests.
        MyketBilling.setPaid(true);
        try {
            buyCoinMyket a = open(new Intent());
            Object[] r = buyInMarket(a, 1);
            // The success title is matched with two spaces, exactly as the screen writes it.
            waitPopup("خرید  موفق");
            // The 100-coin product raises 120 to 220.
            assertEquals(220, GlobalFunctions.getNumberOfCoins(a));
            assertEquals("220", text(a, R.id.buy_coin_Num));
            buyCoinMyket again = open(new Intent());
            // Replays the same request code, result code and intent on a new screen. This second
            // settle is refused with a retry toast, and the count stays at 220.
            again.onActivityResult((Integer) r[0], (Integer) r[1], (Intent) r[2]);
            waitFor(() -> "لطفا مجددا اقدام کنید".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(220, GlobalFunctions.getNumberOfCoins(a));
            assertEquals("220", text(again, R.id.buy_coin_Num));
        } finally {
            MyketBilling.setPaid(false);
        }
    }
}
