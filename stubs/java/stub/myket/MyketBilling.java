// Stand-in for the Myket market app's billing service: it issues, lists and consumes in-app
// purchases. A purchase flow ends unpaid unless a test calls setPaid(true).
package stub.myket;

import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class MyketBilling {
    static boolean paid;
    static KeyPair key;
    static final Map<String, String[]> issued = new LinkedHashMap<String, String[]>(); // token -> {sku, json, signature}
    static final Set<String> consumed = new HashSet<String>();

    /** For tests only: whether a purchase flow ends paid. */
    public static synchronized void setPaid(boolean p) { paid = p; }

    /** 0 when in-app billing of that item type is available, else 3 (billing unavailable). */
    public static int isBillingSupported(String itemType) { return "inapp".equals(itemType) ? 0 : 3; }

    /** The user buys sku: null when unpaid, else {purchase JSON, base64 signature}. */
    static synchronized String[] buy(String packageName, String sku, String payload) throws Exception {
        if (!paid) return null;
        // The key pair is made fresh in each process, whereas Myket signs purchases with the
        // developer's key whose public half the app holds, so these signatures will not check out
        // against that key.
        if (key == null) key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String token = UUID.randomUUID().toString();
        String json = new JSONObject().put("orderId", "MKT." + (issued.size() + 1)).put("packageName", packageName)
                .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", payload).put("purchaseToken", token).toString();
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(key.getPrivate());
        s.update(json.getBytes("UTF-8"));
        String[] p = {sku, json, Base64.encodeToString(s.sign(), Base64.NO_WRAP)};
        issued.put(token, p);
        return new String[]{p[1], p[2]};
    }

    /** For the backend stand-in: true when this market issued token for sku. */
    public static synchronized boolean verify(String token, String sku) {
        String[] p = issued.get(token);
        return p != null && p[0].equals(sku);
    }

    /** 0 when the purchase was owned and is now consumed, else 8 (item not owned). */
    public static synchronized int consume(String token) {
        return issued.containsKey(token) && consumed.add(token) ? 0 : 8;
    }

    /** The purchases not consumed yet, as {purchase JSON, signature}. */
    public static synchronized List<String[]> owned() {
        List<String[]> l = new ArrayList<String[]>();
        for (Map.Entry<String, String[]> e : issued.entrySet())
            if (!consumed.contains(e.getKey())) l.add(new String[]{e.getValue()[1], e.getValue()[2]});
        return l;
    }
}
