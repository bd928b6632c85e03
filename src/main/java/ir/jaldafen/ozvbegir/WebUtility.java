/*
 * Builds every backend request through one helper, req. It starts each field map with the stored
 * user's tg_id and phone, appends the call's own key/value pairs and posts to Configs.base_url() +
 * "users/NAME.php". The public builders differ only in the endpoint name and the fields they add.
 * Small string helpers follow: a hex MD5 digest, a fixed encoded string and a pipe-joined
 * timestamp record.
 */
package ir.jaldafen.ozvbegir;

import android.content.Context;

import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the backend requests. Each carries the signed-in user (tg_id, phone) followed by its own
 * fields, and posts to Configs.base_url() + "users/NAME.php".
 */
public class WebUtility {
    /**
     * kv is read as alternating keys and values, so ("type", "ozv") adds type=ozv. kv must have an
     * even length, because with an odd one kv[i + 1] throws ArrayIndexOutOfBoundsException.
     */
    private static PostRequest req(String name, String... kv) {
        // LinkedHashMap keeps insertion order, so tg_id and phone always come first and the call's
        // fields follow in the order given. A repeated key keeps its first position but takes the
        // later value.
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("tg_id", GlobalFunctions.getUserId());
        m.put("phone", GlobalFunctions.getPhone());
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return new PostRequest(Configs.base_url() + "users/" + name + ".php", m);
    }

    /** type "ozv" (members) or "viw" (views). */
    public static PostRequest getReqGetHistoryGetOzv(Context con, String type) {
        return req("history", "type", type);
    }

    public static PostRequest getReqDelChGetOzv(Context con, String ch_id, String error) {
        return req("del_ch", "ch_id", ch_id, "error", error);
    }

    public static PostRequest getReqGetLogGetLike(Context con) {
        return req("log_order");
    }

    public static PostRequest getReqGetLogUnFollow(Context con) {
        return req("log_unfollow");
    }

    public static PostRequest getReqGetBuyCoins(Context con) {
        return req("products");
    }

    /** Sent before the user is stored, so it carries its own tg_id and phone. */
    public static PostRequest getReqLogin(Context con, String tg_id, String phone, String username) {
        // Passing tg_id and phone again overwrites the stored-user values that req put first,
        // while their keys stay first in order. For example, tg_id "1001" replaces whatever
        // GlobalFunctions.getUserId() returned.
        return req("register", "tg_id", tg_id, "phone", phone, "username", username);
    }

    public static PostRequest getReqOrderOzv(Context con, String ch_id, String ch_user, String ch_title, String count, String ch, String pl, String curent) {
        // Both order builders post to order.php, and the fixed type field ("ozv" here, "viw" for
        // views) tells them apart with the same values the history request uses.
        return req("order", "type", "ozv", "ch_id", ch_id, "ch_user", ch_user, "ch_title", ch_title, "count", count, "ch", ch, "pl", pl, "curent", curent);
    }

    public static PostRequest getReqOrderView(Context con, String ch_id, String ch_user, String ch_title, String post_id, String count, String post_count, String ch, String curent) {
        return req("order", "type", "viw", "ch_id", ch_id, "ch_user", ch_user, "ch_title", ch_title, "post_id", post_id, "count", count, "post_count", post_count, "ch", ch, "curent", curent);
    }

    public static PostRequest getReqGetNeedMember(Context con) {
        return req("need_member");
    }

    /** id is the order's id from need_member. */
    public static PostRequest getReqJoinCh(Context con, String id) {
        return req("join", "id", id);
    }

    public static PostRequest getReqGetTopUsers(Context con) {
        return req("top");
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String getMD5(String value) {
        try {
            // Each digest byte becomes two hex digits through %02x, so the 16-byte MD5 gives 32
            // characters. For example, byte 0x0A becomes "0a".
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8")))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The alphabet of GlobalFunctions.generateRandomString, base64-encoded twice. */
    public static String getReqsrd(int i) {
        return "WVdKalpHVm1aMmhwYW10c2JXNXZjSEZ5YzNSMWRuZDRlWHBCUWtORVJVWkhTRWxLUzB4TlRrOVFVVkpUVkZWV1YxaFpXakF4TWpNME5UWTNPRGs9";
    }

    /** For example "ray|1.2.3.4|sabc|1700000000": the three inputs and the time in seconds. */
    public static String generatetime(String cf_ray, String ip, String random) {
        // Dividing milliseconds by 1000 as longs truncates to whole seconds, so 1700000000999
        // becomes 1700000000.
        return cf_ray + "|" + ip + "|" + random + "|" + (System.currentTimeMillis() / 1000);
    }
}
