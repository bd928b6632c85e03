/*
 * Lists the backend's ranked users. onCreate sends the "top" request, and its callback hides the
 * loading view and hands the answered request to getTopUsers. getTopUsers reads the "data" JSON
 * array into TopUsersData rows for the list adapter. A missing or malformed answer gives an empty
 * list rather than an error.
 */
package ir.jaldafen.ozvbegir;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import ir.jaldafen.ozvbegir.adapter.TopUsersAdapter;
import ir.jaldafen.ozvbegir.adapter_data.TopUsersData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend's ranked users, fetched once when the screen is created.
 */
public class TopUsers extends MyActivity {
	View ll_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.top_users);
		initMainLayot();
		disableBtnGetCoin(true);
		findViewById(R.id.ll_footer).setVisibility(View.GONE);
		setFont(new int[]{R.id.txt_topUsers_title});
		disableMenu(R.id.ll_menu_topLiker);
		ll_loading = findViewById(R.id.pb_topUsers_loading);
		final PostRequest req = WebUtility.getReqGetTopUsers(getBaseContext());
		// The callback is set before run(). req is final so that the callback can read its
		// outPutData once the answer is in.
		req.setCallBack(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				ll_loading.setVisibility(View.GONE);
				getTopUsers(req);
				return null;
			}
		});
		req.run();
	}

	void getTopUsers(PostRequest req) {
		List<TopUsersData> list = new ArrayList<TopUsersData>();
		JSONArray jArray = null;
		int len = 0;
		// Any failure while parsing "data", including a null value, leaves len at 0, so the loop
		// is skipped and the adapter gets an empty list.
		try {
			jArray = new JSONArray(req.outPutData.get("data"));
			len = jArray.length();
		} catch (Throwable e) {
		}
		for (int i = 0; i < len; i++) {
			// optJSONObject gives null for an entry that isn't an object, and getStringOfObject
			// then turns each of that row's fields into "".
			JSONObject o = jArray.optJSONObject(i);
			list.add(new TopUsersData(getStringOfObject(o, "user_name"), getStringOfObject(o, "liked"), getStringOfObject(o, "rank")));
		}
		((ListView) findViewById(R.id.lv_topUsers)).setAdapter(new TopUsersAdapter(getBaseContext(), list, this));
	}

	/**
	 * Returns "" for a null object or a missing key, so a row never shows null text. getString
	 * also turns a number, such as a rank of 3, into "3".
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
		return super.onKeyDown(keyCode, event, "backEnable");
	}
}
