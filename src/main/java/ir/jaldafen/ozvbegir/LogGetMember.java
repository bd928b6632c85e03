/*
 * Screen that shows a list of log entries fetched from the server. onCreate builds the layout with
 * a visible loading row and sends the request from WebUtility.getReqGetLogGetLike. Its callback
 * hides the loading row and turns the "data" JSON array into LogGetMemberData items shown by a
 * LogGetMemberAdapter.
 */
package ir.jaldafen.ozvbegir;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ir.jaldafen.ozvbegir.adapter.LogGetMemberAdapter;
import ir.jaldafen.ozvbegir.adapter_data.LogGetMemberData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogGetMember extends MyActivity {
    /**
     * Set in onCreate before the request runs, and passed to the adapter as the activity.
     */
    LogGetMember self=null;
    LinearLayout ll_loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: it sets the layout and ll_loading, which the callback uses.
        initLayout();
        findViewById(R.id.ll_footer).setVisibility(View.GONE);
        self=this;
        setFont(new int[]{R.id.txt_logGetLike_title,R.id.logGetLike_username});
        disableMenu(R.id.ll_menu_logGetOzv);
        final PostRequest req= WebUtility.getReqGetLogGetLike(getBaseContext());
        // The callback is set before run() starts the request.
        req.setCallBack(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ll_loading.setVisibility(View.GONE);
                getLogLike(req);
                return null;
            }
        });
        req.run();

    }
    private void initLayout() {
        setLayout(R.layout.log_get_ozv);
        initMainLayot();
        disableBtnGetCoin(true);

        ll_loading=findViewById(R.id.ll_logGetLike_loading);
        ll_loading.setVisibility(View.VISIBLE);

        TextView username = findViewById(R.id.logGetLike_username);
        username.setText("@" + GlobalFunctions.getUserName());
    }


    /**
     * Builds items from the JSON array stored under "data". Missing or malformed data shows a toast
     * and an empty list. An element that is not an object shows a toast and returns before
     * any adapter is set.
     */
    void getLogLike(PostRequest req) {
        List<LogGetMemberData> list = new ArrayList<LogGetMemberData>();
        JSONArray jarray = null;
        int length = 0;
        String arrayString = req.outPutData.get("data");

        try {
            jarray = new JSONArray(arrayString);
            length = jarray.length();

        } catch (JSONException e) {
            GlobalFunctions.MyToast_long(getResources().getString(R.string.error_no_string_in_json), getBaseContext());
        }
        for (int i = 0; i < length; i++) {
            JSONObject t;
            try {
                t = jarray.getJSONObject(i);
            } catch (JSONException e) {
                GlobalFunctions.MyToast_long(getResources().getString(R.string.error_no_string_in_json), getBaseContext());
                return;
            }
            String date = getStringOfObject(t, "date");
            int b = t.optInt("b");
            int req_coin = t.optInt("req");
            int got_coin = t.optInt("got");
            String stat = getStringOfObject(t, "stat");
            String chUser = getStringOfObject(t, "ch_user");
            String left = getStringOfObject(t, "left");
            String type = getStringOfObject(t, "type");
            String pid = getStringOfObject(t, "pid");
            String postCount = getStringOfObject(t, "post_count");

            // "req", "got" and "b" are numbers; a missing, null or non-numeric one counts as 0.
            LogGetMemberData item = new LogGetMemberData(date, req_coin,
                    got_coin, stat, chUser, b, left, type, pid
                    , postCount);
            list.add(item);
        }
        ListView lv_log = findViewById(R.id.lv_log_getLike);
        lv_log.setAdapter(new LogGetMemberAdapter(getBaseContext(), list,self));

    }

    /**
     * Missing keys, or a null object, give "". Non-string values come back as their text form; for
     * example, the number 5 gives "5".
     */
    private String getStringOfObject(JSONObject t, String key) {
        if (t == null) return "";
        try {
            return t.getString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode,event,"backEnable");
    }

}
