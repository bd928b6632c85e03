/*
 * Member-order screen. onCreate reads the channel details from the launching Intent and shows
 * them. The order button checks the typed count, then sends one PostRequest carrying the channel
 * fields plus ch, pl and curent. While it runs, the loading view shows and the button is disabled.
 * The callback restores both and passes the reply to orderFinish. getCount and orderFinish are
 * static so GetViewChannel can reuse them.
 */
package ir.jaldafen.ozvbegir;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Member order for the channel GetOzv found. "ch" (the serialized chat) and "pl" (its invite
 * link) go to the backend with the order; GetCoins joins through them.
 */
public class GetOzvChannel extends MyActivity {
	String ch_title, ch_username, ch_id, curent, pl, ch;
	EditText et_count;
	Button btn_order;
	View ll_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.get_ozv_channel);
		initMainLayot();
		disableBtnGetFollower(false);
		Intent in = getIntent();
		ch_title = in.getStringExtra("ch_title");
		ch_username = in.getStringExtra("ch_username");
		ch_id = in.getStringExtra("ch_id");
		// curent is also sent unchanged with the order request.
		curent = in.getStringExtra("curent");
		pl = in.getStringExtra("pl");
		ch = in.getStringExtra("ch");
		String pic_ad = in.getStringExtra("pic_ad");
		((TextView) findViewById(R.id.txt_chOzv_title)).setText(ch_title);
		((TextView) findViewById(R.id.txt_chOzv_username)).setText("@" + ch_username);
		// GetOzv passes -1 when it could not read the member count.
		((TextView) findViewById(R.id.txt_chOzv_member)).setText("تعداد اعضا: " + ("-1".equals(curent) ? "نامشخص" : curent));
		// The picture is set only when pic_ad names a file that exists.
		if (!GlobalFunctions.isStringEmpty(pic_ad) && new File(pic_ad).exists())
			((ImageView) findViewById(R.id.iv_chOzv_pic)).setImageBitmap(BitmapFactory.decodeFile(pic_ad));
		et_count = findViewById(R.id.et_chOzv_count);
		btn_order = findViewById(R.id.btn_chOzv_order);
		ll_loading = findViewById(R.id.pb_chOzv_loading);
		setFont(new int[]{R.id.txt_chOzv_title, R.id.txt_chOzv_username, R.id.txt_chOzv_member,
				R.id.txt_chOzv_count, R.id.et_chOzv_count, R.id.btn_chOzv_order});
		btn_order.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int count = getCount(et_count);
				// getCount yields 0 for blank or non-numeric text, so empty input, "abc" and "-5"
				// all stop here.
				if (count <= 0) {
					GlobalFunctions.MyToast_long("لطفا تعداد عضو را وارد کنید", getBaseContext());
					return;
				}
				ll_loading.setVisibility(View.VISIBLE);
				// Disabling the button keeps a second order from being sent before the reply
				// arrives.
				btn_order.setEnabled(false);
				final PostRequest req = WebUtility.getReqOrderOzv(getBaseContext(), ch_id, ch_username, ch_title,
						Integer.toString(count), ch, pl, curent);
				req.setCallBack(new Callable<Void>() {
					@Override
					public Void call() throws Exception {
						ll_loading.setVisibility(View.GONE);
						btn_order.setEnabled(true);
						orderFinish(GetOzvChannel.this, req);
						return null;
					}
				});
				req.run();
			}
		});
	}

	/**
	 * The typed count, or 0 when it is empty or not a number.
	 */
	static int getCount(EditText et) {
		try {
			// trim allows surrounding spaces, so " 250 " gives 250. A number beyond int range also
			// throws NumberFormatException and gives 0.
			return Integer.parseInt(et.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Shared with GetViewChannel: stores and shows the reply's coins and shows its message. For a
	 * placed order (result "1") closing the popup finishes the screen, and the history reloads.
	 */
	static void orderFinish(final MyActivity a, PostRequest req) {
		if (req.outPutData.containsKey("coins")) {
			GlobalFunctions.updateCoinsCount(a.getBaseContext(), Integer.parseInt(req.outPutData.get("coins")));
			a.updateLabelCoinCount();
		}
		// A failed request leaves outPutData empty and ends here with the generic error toast.
		if (!req.outPutData.containsKey("result")) {
			GlobalFunctions.MyToast_long(a.getResources().getString(R.string.error_no_string_in_json), a.getBaseContext());
			return;
		}
		GlobalFunctions.showPopup(a.getBaseContext(), a, req.outPutData.get("title"), req.outPutData.get("content"),
				a.findViewById(R.id.ll_content), !req.outPutData.get("result").equals("1") ? null : new Callable<Void>() {
					@Override
					public Void call() throws Exception {
						a.finish();
						return null;
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event, "backEnable");
	}
}
