/*
 * Wraps one HTTP POST in an AsyncTask. The constructor stores the URL and form fields, and
 * setCallBack stores the callback. run() does the network work in doInBackground and merges the
 * result in onPostExecute. Callers read outPutData inside the callback, since it is filled just
 * before the callback runs.
 */
package ir.jaldafen.ozvbegir;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * One form-encoded POST to the backend. run() sends it off the UI thread, puts each top-level key
 * of the JSON reply into outPutData (arrays and objects as JSON text) and then runs the callback on
 * the UI thread. A failed request leaves outPutData empty and still runs the callback.
 */
public class PostRequest {
    /**
     * Filled on the UI thread in onPostExecute. Each run adds keys to it, so keys from an earlier
     * run of the same object stay.
     */
    public Map<String, String> outPutData = new HashMap<String, String>();
    private String url;
    private Map<String, String> fields;
    private Callable<Void> callBack;

    public PostRequest(String url, Map<String, String> fields) {
        this.url = url;
        this.fields = fields;
    }

    /**
     * The callback is read when the reply arrives, not when run() is called.
     */
    public void setCallBack(Callable<Void> cb) {
        callBack = cb;
    }

    public void run() {
        new AsyncTask<Void, Void, Map<String, String>>() {
            @Override
            protected Map<String, String> doInBackground(Void... params) {
                Map<String, String> out = new HashMap<String, String>();
                try {
                    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                    con.setRequestMethod("POST");
                    con.setDoOutput(true);
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream os = con.getOutputStream();
                    // fixPingUrl builds the form body from fields, and the body is sent as UTF-8
                    // bytes.
                    os.write(GlobalFunctions.fixPingUrl(fields, true).getBytes("UTF-8"));
                    os.close();
                    InputStream in = con.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    // Reads until the stream reports the end, collecting the whole body before any
                    // parsing.
                    for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                    in.close();
                    // A body that is not a JSON object throws here, and the catch then empties
                    // out.
                    JSONObject json = new JSONObject(body.toString("UTF-8"));
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String k = keys.next();
                        // getString turns numbers, arrays and nested objects into text, so a
                        // numeric coins of 120 arrives as "120".
                        out.put(k, json.getString(k));
                    }
                } catch (Exception e) {
                    // Drops any keys already copied, so a failure never leaves a partial map.
                    out.clear();
                }
                return out;
            }

            @Override
            protected void onPostExecute(Map<String, String> result) {
                outPutData.putAll(result);
                try {
                    // Exceptions thrown by the callback are caught and dropped here.
                    if (callBack != null) callBack.call();
                } catch (Exception e) {
                }
            }
        }.execute();
    }
}
