/*
 * Wraps MyketBilling in a listener-style in-app billing helper. startSetup records whether billing
 * works. queryInventoryAsync and consumeAsync make their market calls on a new thread and post the
 * listener call through mHandler. launchPurchaseFlow starts MyketPurchaseActivity, and the calling
 * activity must pass its result back through handleActivityResult. That call matches the result
 * against the request code and listener saved at launch.
 */
package ir.jaldafen.ozvbegir.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONException;

import stub.myket.MyketBilling;
import stub.myket.MyketPurchaseActivity;

/**
 * In-app billing through the Myket market's billing service. Listeners are called on the main
 * thread. A purchase whose signature doesn't verify against the public key is still handed to
 * the listener, with a failure result; the backend checks the purchase itself.
 */
public class IabHelperMyket {
    public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
    public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }
    public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }
    public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

    String mPublicKey;
    boolean mSetupDone;
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;
    /**
     * Bound to the main looper, so posted listener calls run on the main thread whichever thread
     * created the helper.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    public IabHelperMyket(Context ctx, String base64PublicKey) {
        mPublicKey = base64PublicKey;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Response code 0 means supported. Any other code becomes the setup result's code and
        // leaves mSetupDone false, which queryInventoryAsync then reports as code 3.
        int r = MyketBilling.isBillingSupported("inapp");
        mSetupDone = r == 0;
        listener.onIabSetupFinished(new IabResult(r, mSetupDone ? "Setup successful." : "Billing unavailable."));
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        new Thread(new Runnable() {
            public void run() {
                final Inventory inv = new Inventory();
                IabResult r = new IabResult(0, "Inventory refresh successful.");
                // Without a successful setup the owned list is not read, and the listener gets an
                // empty inventory with code 3.
                if (!mSetupDone) r = new IabResult(3, "Billing unavailable.");
                else for (String[] p : MyketBilling.owned()) {
                    try {
                        // Each owned entry is {purchase JSON, signature}. Purchases are keyed by
                        // sku, so two entries with the same productId keep only the later one.
                        Purchase pu = new Purchase("inapp", p[0], p[1]);
                        inv.mPurchases.put(pu.getSku(), pu);
                    } catch (JSONException e) {
                        // A bad entry is skipped and sets the result to -1002, but the loop goes
                        // on, so the inventory still holds every entry that parsed.
                        r = new IabResult(-1002, "Bad purchase data.");
                    }
                }
                final IabResult res = r;
                mHandler.post(new Runnable() {
                    public void run() { listener.onQueryInventoryFinished(res, inv); }
                });
            }
        }).start();
    }

    /**
     * Only one flow is tracked at a time, so a second launch replaces the saved request code and
     * listener.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String payload) {
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        act.startActivityForResult(new Intent(act, MyketPurchaseActivity.class)
                .putExtra("sku", sku).putExtra("payload", payload).putExtra("packageName", act.getPackageName()), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for a result that isn't this flow's, so the caller can handle it itself.
        // The listener is cleared before it is called, so a repeat of the same result returns
        // false instead of reaching it twice.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener l = mPurchaseListener;
        mPurchaseListener = null;
        // Missing data counts as code 1 (canceled). Data without RESPONSE_CODE counts as 0.
        int r = data == null ? 1 : data.getIntExtra("RESPONSE_CODE", 0);
        String json = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        String sig = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (resultCode != Activity.RESULT_OK || r != 0 || json == null) {
            // A nonzero code is passed on unchanged. Code 0 with a non-OK activity result or
            // missing JSON is reported as 1. The message uses the raw code: 1 or less reads "User
            // canceled.", anything higher reads "Purchase failed.".
            l.onIabPurchaseFinished(new IabResult(r == 0 ? 1 : r, r <= 1 ? "User canceled." : "Purchase failed."), null);
            return true;
        }
        try {
            // The purchase is built before verification, so a failed signature still delivers it,
            // with code -1003 and its sku in the message. A null signature makes verify return
            // false.
            Purchase p = new Purchase("inapp", json, sig);
            l.onIabPurchaseFinished(verify(mPublicKey, json, sig) ? new IabResult(0, "Success.")
                    : new IabResult(-1003, "Signature verification failed for sku " + p.getSku()), p);
        } catch (JSONException e) {
            l.onIabPurchaseFinished(new IabResult(-1002, "Failed to parse purchase data."), null);
        }
        return true;
    }

    /**
     * The result code comes straight from MyketBilling.consume, with 0 meaning consumed. The
     * listener receives the same Purchase object it was given.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        new Thread(new Runnable() {
            public void run() {
                int r = MyketBilling.consume(purchase.getToken());
                final IabResult res = new IabResult(r, (r == 0 ? "Consumed " : "Error consuming ") + purchase.getSku());
                mHandler.post(new Runnable() {
                    public void run() { listener.onConsumeFinished(purchase, res); }
                });
            }
        }).start();
    }

    /**
     * After dispose, a pending purchase result makes handleActivityResult return false until a new
     * launch. Inventory queries report code 3 until startSetup succeeds again.
     */
    public void dispose() {
        mSetupDone = false;
        mPurchaseListener = null;
    }

    /** True when signature (base64) is the key's SHA1withRSA signature of data. */
    static boolean verify(String base64PublicKey, String data, String signature) {
        try {
            Signature s = Signature.getInstance("SHA1withRSA");
            // The key is base64 X.509 SubjectPublicKeyInfo, and the data is checked as its UTF-8
            // bytes. A bad key, bad base64 or a null argument throws inside the try and yields
            // false.
            s.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT))));
            s.update(data.getBytes("UTF-8"));
            return s.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
