/*
 * Coin-earning screen. onResume fetches the channels that need members, getNeedMember parses them
 * into list and resets pos, and showItem displays list.get(pos), or the empty message once pos
 * passes the end. Skip and join both advance pos. join first joins the channel through the
 * Telegram ConnectionsManager, then reports it with a PostRequest whose reply can update the
 * stored coin count. All view changes and pos updates happen on the UI thread, in listeners,
 * PostRequest callbacks or posted runnables.
 */
package ir.jaldafen.ozvbegir;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import ir.jaldafen.ozvbegir.adapter_data.UserNeedMemberData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.RequestDelegate;
import org.telegram.tgnet.SerializedData;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

/**
 * Coin tab: shows the channels that need members one at a time. Joining one through Telegram and
 * reporting the join to the backend credits its coins.
 */
public class GetCoins extends MyActivity {
	List<UserNeedMemberData> list = new ArrayList<UserNeedMemberData>();
	/**
	 * list and pos together name the item on screen. Every path that leaves an item increments pos
	 * and then calls showItem.
	 */
	int pos;
	View ll_loading, ll_item, txt_noCh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.get_coins);
		initMainLayot();
		disableBtnGetCoin(false);
		ll_loading = findViewById(R.id.pb_getCoins_loading);
		ll_item = findViewById(R.id.ll_getCoins_item);
		txt_noCh = findViewById(R.id.txt_getCoins_noCh);
		setFont(new int[]{R.id.txt_getCoins_title, R.id.txt_getCoins_ch, R.id.txt_getCoins_coin, R.id.btn_getCoins_join,
				R.id.btn_getCoins_skip, R.id.txt_getCoins_noCh});
		findViewById(R.id.btn_getCoins_join).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Uses whichever item pos points at when the button is pressed.
				join(list.get(pos));
			}
		});
		findViewById(R.id.btn_getCoins_skip).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pos++;
				showItem();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to this screen refetches the list and restarts from
		// the first item.
		ll_loading.setVisibility(View.VISIBLE);
		ll_item.setVisibility(View.GONE);
		txt_noCh.setVisibility(View.GONE);
		final PostRequest req = WebUtility.getReqGetNeedMember(getBaseContext());
		req.setCallBack(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				ll_loading.setVisibility(View.GONE);
				getNeedMember(req);
				return null;
			}
		});
		req.run();
	}

	void getNeedMember(PostRequest req) {
		list.clear();
		pos = 0;
		JSONArray jArray = null;
		// A missing or malformed data field leaves len at 0. The list then stays empty and
		// showItem shows the no-channel text.
		int len = 0;
		try {
			jArray = new JSONArray(req.outPutData.get("data"));
			len = jArray.length();
		} catch (Throwable e) {
		}
		for (int i = 0; i < len; i++) {
			// optJSONObject gives null for a non-object entry. getStringOfObject turns that into
			// empty strings, so such an entry still becomes an item.
			JSONObject o = jArray.optJSONObject(i);
			list.add(new UserNeedMemberData(getStringOfObject(o, "ch_id"), getStringOfObject(o, "ch_name"),
					getStringOfObject(o, "ch_s"), getStringOfObject(o, "id"), getStringOfObject(o, "countPost"),
					getStringOfObject(o, "v")));
		}
		showItem();
	}

	void showItem() {
		ll_loading.setVisibility(View.GONE);
		// pos equals size after the last skip or join. With 2 items, the third advance shows the
		// empty message.
		if (pos >= list.size()) {
			ll_item.setVisibility(View.GONE);
			txt_noCh.setVisibility(View.VISIBLE);
			return;
		}
		UserNeedMemberData item = list.get(pos);
		((TextView) findViewById(R.id.txt_getCoins_ch)).setText("@" + item.ch_name);
		((TextView) findViewById(R.id.txt_getCoins_coin)).setText("سکه دریافتی با عضویت: " + item.v);
		ll_item.setVisibility(View.VISIBLE);
	}

	/**
	 * ch_s is the ordering user's serialized chat in Base64. A Telegram error shows a toast and
	 * moves on; a join is reported to the backend, whose reply carries the new coin count.
	 */
	void join(final UserNeedMemberData item) {
		// Only id and access_hash of the decoded chat are used, to build the input channel for the
		// join request.
		TLRPC.Chat chat = TLRPC.Chat.TLdeserialize(new SerializedData(Base64.decode(item.ch_s, Base64.DEFAULT)));
		TLRPC.TL_channels_joinChannel req = new TLRPC.TL_channels_joinChannel();
		TLRPC.TL_inputChannel input_ch = new TLRPC.TL_inputChannel();
		input_ch.channel_id = chat.id;
		input_ch.access_hash = chat.access_hash;
		req.channel = input_ch;
		// The item stays hidden and loading stays visible until the Telegram call, and the backend
		// report if any, are done.
		ll_item.setVisibility(View.GONE);
		ll_loading.setVisibility(View.VISIBLE);
		ConnectionsManager.getInstance(0).sendRequest(req, new RequestDelegate() {
			public void run(TLObject response, final TLRPC.TL_error error) {
				// All view work and pos changes from the delegate are posted to the UI thread.
				AndroidUtilities.runOnUIThread(new Runnable() {
					public void run() {
						if (error != null) {
							GlobalFunctions.MyToast_long("عضویت در کانال انجام نشد", getBaseContext());
							pos++;
							showItem();
							return;
						}
						// The join is reported with the order's id field, not the channel id.
						final PostRequest preq = WebUtility.getReqJoinCh(getBaseContext(), item.id);
						preq.setCallBack(new Callable<Void>() {
							@Override
							public Void call() throws Exception {
								// A reply with "coins" updates the stored count even when result
								// is not "1". An empty reply from a failed request skips the
								// update and still advances pos.
								if (preq.outPutData.containsKey("coins")) {
									GlobalFunctions.updateCoinsCount(getBaseContext(), Integer.parseInt(preq.outPutData.get("coins")));
									updateLabelCoinCount();
								}
								if (!"1".equals(preq.outPutData.get("result")))
									GlobalFunctions.MyToast_long(preq.outPutData.get("content"), getBaseContext());
								pos++;
								showItem();
								return null;
							}
						});
						preq.run();
					}
				});
			}
		}, ConnectionsManager.RequestFlagFailOnServerErrors);
	}

	/**
	 * A null object or a missing key yields an empty string.
	 */
	private String getStringOfObject(JSONObject t, String key) {
		if (t == null) return "";
		try {
			return t.getString(key);
		} catch (JSONException e) {
			return "";
		}
	}
}
