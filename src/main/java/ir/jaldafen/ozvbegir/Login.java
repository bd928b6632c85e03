/*
 * Entry flow. onResume checks for an activated Telegram client and, if there is none, opens the
 * client's LaunchActivity. Otherwise register posts the current user's id, phone and username to
 * the backend. loginFinish stores the account and reply fields in shared preferences, picks the
 * next screen from the stored opnePage value, clears that value and closes itself. The retry
 * button calls register again after a failed reply.
 */
package ir.jaldafen.ozvbegir;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.LaunchActivity;

/**
 * Launcher, and where the app goes without a stored user id. It waits for a signed-in Telegram
 * account, registers it with the backend, stores what the other screens read and opens the page
 * a notification stored under "opnePage" (GetOzv by default). It has no user id yet, so it is a
 * plain Activity without initMainLayot.
 */
public class Login extends Activity {
	TextView txt_status;
	Button btn_retry;
	boolean sendReq = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Stored statically for GlobalFunctions before any other call uses it.
		GlobalFunctions.globalCon = getApplicationContext();
		GlobalVar.getInstanse().login_ins = this;
		txt_status = findViewById(R.id.txt_login_status);
		btn_retry = findViewById(R.id.btn_login_retry);
		btn_retry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				register();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!UserConfig.getInstance(0).isClientActivated()) {
			// The client's sign-in finishes itself, and the next onResume checks again.
			txt_status.setText("لطفا وارد حساب تلگرام خود شوید");
			startActivity(new Intent(this, LaunchActivity.class));
			return;
		}
		register();
	}

	/**
	 * sendReq keeps a second request from starting while one is in flight.
	 */
	void register() {
		// sendReq is cleared only in the callback, which PostRequest runs after failures too, so
		// the guard is released once the reply arrives.
		if (sendReq) return;
		sendReq = true;
		btn_retry.setVisibility(View.GONE);
		txt_status.setText("در حال ورود...");
		// Account 0 is the same one onResume checked.
		final TLRPC.User user = UserConfig.getInstance(0).getCurrentUser();
		final PostRequest req = WebUtility.getReqLogin(getBaseContext(), Integer.toString(user.id), user.phone, user.username);
		req.setCallBack(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				sendReq = false;
				loginFinish(req, user);
				return null;
			}
		});
		req.run();
	}

	/**
	 * The account is stored only after a successful registration (result "1").
	 */
	void loginFinish(PostRequest req, TLRPC.User user) {
		// A failed request has no result key and also takes this retry path.
		if (!"1".equals(req.outPutData.get("result"))) {
			txt_status.setText("ثبت نام انجام نشد. لطفا دوباره تلاش کنید.");
			btn_retry.setVisibility(View.VISIBLE);
			return;
		}
		// The user id, phone and username are written only here, after the backend accepted the
		// account.
		GlobalFunctions.updateSharedPreferencesString("user_id", Integer.toString(user.id));
		GlobalFunctions.updateSharedPreferencesString("phone", user.phone);
		GlobalFunctions.updateSharedPreferencesString("username", user.username);
		GlobalFunctions.updateCoinsCount(getBaseContext(), Integer.parseInt(req.outPutData.get("coins")));
		GlobalFunctions.updateSharedPreferencesString("gift", req.outPutData.get("gift"));
		GlobalFunctions.updateSharedPreferencesString("sani", req.outPutData.get("sani"));
		// At a user's first sign-in buyCoinMyket shows its msg_f once.
		if ("1".equals(req.outPutData.get("new")))
			GlobalFunctions.updateSharedPreferencesString("msg_coin", "0");
		String page = GlobalFunctions.getStringPreference("opnePage");
		// For example, "buyCoin" opens buyCoinMyket. An empty or unknown value falls back to
		// GetOzv.
		Class<?> next = "logCoinUnFollow".equals(page) ? LogUnFollow.class : "buyCoin".equals(page) ? buyCoinMyket.class : GetOzv.class;
		// Cleared so a stored page opens only once.
		GlobalFunctions.updateSharedPreferencesString("opnePage", "");
		startActivity(new Intent(this, next));
		// Finishing removes Login, so back from the next screen does not return here.
		finish();
	}
}
