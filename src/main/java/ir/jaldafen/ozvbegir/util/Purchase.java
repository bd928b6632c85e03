/*
 * Parses the market's purchase JSON into fields once, in the constructor. The raw JSON and the
 * signature are kept unchanged beside the parsed fields.
 */
package ir.jaldafen.ozvbegir.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the market reports it: its JSON and the market's signature of that JSON.
 */
public class Purchase {
    String mItemType, mOrderId, mPackageName, mSku, mDeveloperPayload, mToken, mOriginalJson, mSignature;
    long mPurchaseTime;
    int mPurchaseState;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        // Only malformed JSON throws. The opt getters turn a missing field into "" or 0, so a
        // purchase without purchaseToken gets an empty token rather than failing.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mOrderId = o.optString("orderId");
        mPackageName = o.optString("packageName");
        // The sku comes from productId, and Inventory uses it as its key.
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        mPurchaseState = o.optInt("purchaseState");
        mDeveloperPayload = o.optString("developerPayload");
        mToken = o.optString("purchaseToken");
    }

    public String getItemType() { return mItemType; }
    public String getOrderId() { return mOrderId; }
    public String getPackageName() { return mPackageName; }
    public String getSku() { return mSku; }
    public long getPurchaseTime() { return mPurchaseTime; }
    public int getPurchaseState() { return mPurchaseState; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
    public String getToken() { return mToken; }
    public String getOriginalJson() { return mOriginalJson; }
    public String getSignature() { return mSignature; }
}
