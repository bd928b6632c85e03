/*
 * Shows the signed-in user's unfollow log: onCreate builds the layout with a loading panel, then
 * sends a post request whose callback hides the panel and hands the response to getLogUnFollow.
 * That method fills the unfollow counts and coin totals, then builds LogUnFollowData rows from the
 * JSON "data" array for the list. initLayout must run first, because it sets the layout and
 * ll_loading, which the callback later uses.
 */
package ir.jaldafen.ozvbegir;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ir.jaldafen.ozvbegir.adapter.LogUnFollowAdapter;
import ir.jaldafen.ozvbegir.adapter_data.LogUnFollowData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogUnFollow extends MyActivity{

	/**
	 * Shown by initLayout and hidden once the request's callback fires.
	 */
	LinearLayout ll_loading;
	/**
	 * Activity reference passed to the adapter along with the base context.
	 */
	LogUnFollow self;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		initLayout();
		findViewById(R.id.ll_footer).setVisibility(View.GONE);
		self = this;
		setFont(new int[]{R.id.txt_logUnFollow_title,R.id.logUnFollower_username
		,R.id.txt_logUnfollow_1,R.id.txt_logUnfollow_2,R.id.txt_logUnfollow_3
		,R.id.txt_logUnfollow_4,R.id.txt_5,R.id.txt_logUnfollow_coinm,R.id.txt_logUnfollow_coinp
		,R.id.txt_logUnfollow_leftkarde,R.id.txt_logUnfollow_leftshode
			});
		
		disableMenu(R.id.ll_menu_logUnFollow);
		// The callback is attached before run() so the response is never missed; it reads
		// req.outPutData.
		final PostRequest req = WebUtility.getReqGetLogUnFollow(getBaseContext());
		req.setCallBack(new Callable<Void>(){

				@Override
				public Void call() throws Exception {
					ll_loading.setVisibility(View.GONE);
					getLogUnFollow(req);
					return null;
				}

			
				});

		req.run();
    }

	private void initLayout() {
		setLayout(R.layout.log_unfollow);
		initMainLayot();
		disableBtnGetCoin(true);
		ll_loading = findViewById(R.id.ll_logUnFollow_loading);
		ll_loading.setVisibility(View.VISIBLE);
		
		((TextView)findViewById(R.id.logUnFollower_username)).setText("@"+GlobalFunctions.getUserName());
	}

	
	
 void getLogUnFollow(PostRequest req) {
	 List<LogUnFollowData> items = new ArrayList<LogUnFollowData>();
	 String data = req.outPutData.get("data");
	 String shode = req.outPutData.get("unfl_shode");
	 String karde = req.outPutData.get("unfl_karde");
	 // Empty counts fall back to "0" so parseInt below receives digits.
	 if (GlobalFunctions.isStringEmpty(shode))
		 shode = "0";
	 if (GlobalFunctions.isStringEmpty(karde))
		 karde = "0";
	 // The coinm field shows twice the karde count, e.g. "3" gives 6.
	 int kardeCoin = Integer.parseInt(karde)*2;
	 
	 ((TextView)findViewById(R.id.txt_logUnfollow_leftshode)).setText(shode);
	 ((TextView)findViewById(R.id.txt_logUnfollow_leftkarde)).setText(karde);
	 ((TextView)findViewById(R.id.txt_logUnfollow_coinp)).setText(shode);
	 ((TextView)findViewById(R.id.txt_logUnfollow_coinm)).setText(Integer.toString(kardeCoin));
	 
	 ListView lv = findViewById(R.id.lv_log_unfollow);
	 JSONArray jArray = null;
	 int len = 0;
	 try{
		 jArray = new JSONArray(data);
		 len = jArray.length();
		 float scale = getResources().getDisplayMetrics().density;
		 ViewGroup.LayoutParams params = lv.getLayoutParams();
		 // The list is sized to hold every row, 112dp each plus 50dp, e.g. density 2 and 3 rows
		 // gives 224*3+100 = 772 px.
		 params.height = (int) ((112 * scale)*len + 50*scale);
		 
		 lv.setLayoutParams(params);
	 }catch (JSONException e){
		 GlobalFunctions.MyToast_long(getResources().getString(R.string.error_no_string_in_json),getBaseContext());
	 }
	 JSONObject item;
		 for (int i = 0; i < len; i++){
			 try
			 {
				 item = jArray.getJSONObject(i);
			 }
			 catch (JSONException e)
			 {
				 GlobalFunctions.MyToast_long(getResources().getString(R.string.error_no_string_in_json),getBaseContext());
				 // A malformed element returns before any adapter is set, so no rows are shown.
				 return;
			 }		
			 String date = getStringOfObject(item,"date");
			 String time = getStringOfObject(item,"time");
			 // optInt yields 0 when the key is absent or not numeric.
			 int plused = item.optInt("plused");
			 int coin = item.optInt("coin");
			 items.add(new LogUnFollowData(date,time,plused,coin));
		}
	 // The scroll view is disabled while the adapter is attached, then enabled again.
	 findViewById(R.id.scrollLogUnfollow).setEnabled(false);
	 lv.setFocusable(false);
	 lv.setAdapter(new LogUnFollowAdapter(getBaseContext(),items,self));
	 findViewById(R.id.scrollLogUnfollow).setEnabled(true);
	}
 
	/**
	 * Returns "" when the item is null or lacks the key, so the row never gets a null string.
	 */
	private String getStringOfObject(JSONObject item , String key){
		if (item == null) return "";
		try
		{
			return item.getString(key);
		}
		catch (JSONException e)
		{
			return "";		
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Delegates to MyActivity's three-argument overload with the "backEnable" flag.
		return super.onKeyDown(keyCode, event,"backEnable");
	}
}
