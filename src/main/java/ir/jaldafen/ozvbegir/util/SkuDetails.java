/*
 * Keeps a product's raw JSON listing and its productId as the SKU. Text that is not a JSON object
 * makes the constructor throw JSONException; a missing productId does not throw, since optString
 * is used.
 */
package ir.jaldafen.ozvbegir.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app product's listing details.
 */
public class SkuDetails {
    String mSku;
    String mJson;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mJson = jsonSkuDetails;
        JSONObject o = new JSONObject(mJson);
        mSku = o.optString("productId");
        o.optString("type");
        o.optString("price");
        o.optString("title");
        o.optString("description");
    }

    public String getSku() { return mSku; }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
