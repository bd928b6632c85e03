/*
 * View-order screen. onCreate reads the post and channel details from the Intent, builds the
 * post-count options from jsCountView into a GridView, selects the option marked def, and wires
 * the count field and order button. sel, zarib and et_count feed updateCost, which recomputes the
 * shown cost when the count is edited or when the adapter calls selectCountPost. The order button
 * sends the count and sel.viewCount through a PostRequest and reuses GetOzvChannel.getCount and
 * orderFinish.
 */
package ir.jaldafen.ozvbegir;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import ir.jaldafen.ozvbegir.adapter.SelectPostViewAdapter;
import ir.jaldafen.ozvbegir.adapter_data.SelectCountPostData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View order for the post picked in GetView. jsCountView holds the post-count options; the cost
 * is count * zarib * viewCount * darsadSeke / 100 of the chosen option.
 */
public class GetViewChannel extends MyActivity {
	String ch_title, ch_username, ch_id, post_id, curent, ch;
	/**
	 * Cost multiplier. It falls back to 1 when the extra is missing or not a number, since
	 * parseDouble(null) throws too.
	 */
	double zarib;
	/**
	 * Never null after onCreate, because the list always ends up with at least one option.
	 */
	SelectCountPostData sel;
	EditText et_count;
	Button btn_order;
	View ll_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.get_view_channel);
		initMainLayot();
		disableBtnGetView(false);
		Intent in = getIntent();
		ch_title = in.getStringExtra("ch_title");
		ch_username = in.getStringExtra("ch_username");
		ch_id = in.getStringExtra("ch_id");
		post_id = in.getStringExtra("post_id");
		curent = in.getStringExtra("curent");
		ch = in.getStringExtra("ch");
		try {
			zarib = Double.parseDouble(in.getStringExtra("zarib"));
		} catch (Throwable e) {
			zarib = 1;
		}
		((TextView) findViewById(R.id.txt_chView_title)).setText(ch_title + " @" + ch_username);
		((TextView) findViewById(R.id.txt_chView_post)).setText(in.getStringExtra("post_msg"));
		((TextView) findViewById(R.id.txt_chView_views)).setText("بازدید فعلی: " + curent);
		List<SelectCountPostData> list = new ArrayList<SelectCountPostData>();
		JSONArray jArray = null;
		int len = 0;
		try {
			jArray = new JSONArray(in.getStringExtra("jsCountView"));
			len = jArray.length();
		} catch (JSONException e) {
		}
		for (int i = 0; i < len; i++) {
			// A non-object entry gives null here and becomes an option with empty strings.
			JSONObject o = jArray.optJSONObject(i);
			list.add(new SelectCountPostData(getStringOfObject(o, "viewCount"), getStringOfObject(o, "darsadSeke"),
					getStringOfObject(o, "def"), i));
		}
		// Without options (the history request failed): one post at the full rate.
		if (len == 0)
			list.add(new SelectCountPostData("1", "100", "1", 0));
		// Starts with the first option, then the first option whose def is "1" replaces it.
		sel = list.get(0);
		for (SelectCountPostData d : list)
			if (d.def.equals("1")) {
				sel = d;
				break;
			}
		((GridView) findViewById(R.id.gv_chView_count)).setAdapter(new SelectPostViewAdapter(getBaseContext(), list, this));
		et_count = findViewById(R.id.et_chView_count);
		btn_order = findViewById(R.id.btn_chView_order);
		ll_loading = findViewById(R.id.pb_chView_loading);
		setFont(new int[]{R.id.txt_chView_title, R.id.txt_chView_post, R.id.txt_chView_views, R.id.txt_chView_postCount,
				R.id.txt_chView_selected, R.id.txt_chView_count, R.id.et_chView_count, R.id.txt_chView_cost, R.id.btn_chView_order});
		// Runs before the watcher is attached, so the first cost shown is 0 for the empty count
		// field.
		selectCountPost(sel);
		et_count.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				// Runs after every edit, so the cost label follows the typed count live.
				updateCost();
			}
		});
		btn_order.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int count = GetOzvChannel.getCount(et_count);
				if (count <= 0) {
					GlobalFunctions.MyToast_long("لطفا تعداد بازدید را وارد کنید", getBaseContext());
					return;
				}
				ll_loading.setVisibility(View.VISIBLE);
				btn_order.setEnabled(false);
				final PostRequest req = WebUtility.getReqOrderView(getBaseContext(), ch_id, ch_username, ch_title, post_id,
						Integer.toString(count), sel.viewCount, ch, curent);
				req.setCallBack(new Callable<Void>() {
					@Override
					public Void call() throws Exception {
						ll_loading.setVisibility(View.GONE);
						btn_order.setEnabled(true);
						GetOzvChannel.orderFinish(GetViewChannel.this, req);
						return null;
					}
				});
				req.run();
			}
		});
	}

	/**
	 * Called by SelectPostViewAdapter when an option is tapped.
	 */
	public void selectCountPost(SelectCountPostData d) {
		sel = d;
		((TextView) findViewById(R.id.txt_chView_selected)).setText(d.viewCount + " پست انتخاب شد");
		updateCost();
	}

	void updateCost() {
		// For example, count 200, zarib 1.5, viewCount "5" and darsadSeke "80" give 200 * 1.5 * 5
		// * 80 / 100 = 1200 coins. Math.round rounds to the nearest long. An empty or non-numeric
		// option value makes parseDouble throw.
		long cost = Math.round(GetOzvChannel.getCount(et_count) * zarib * Double.parseDouble(sel.viewCount)
				* Double.parseDouble(sel.darsadSeke) / 100);
		((TextView) findViewById(R.id.txt_chView_cost)).setText("هزینه سفارش: " + cost + " سکه");
	}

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
