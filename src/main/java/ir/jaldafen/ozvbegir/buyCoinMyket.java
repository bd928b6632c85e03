/*
 * Runs the coin-purchase screen. It loads product offers through a PostRequest, lists them in an
 * adapter, and can also show one featured offer. When a product is picked, one of two routes runs.
 * If the server reported type "payline", a browser URL is opened. Otherwise the in-app billing
 * helper is set up, its inventory is queried, a "begin_buy" request returns a request code, and
 * the billing purchase flow is launched. The outcome is Base64-encoded and sent in an "end_buy"
 * settle request, whose reply updates the stored coin count. The fields pid, countBuyCoins,
 * SKU_PREMIUM, RC_REQUEST and the *_send values carry state between these asynchronous steps, so
 * each must be set before a later step reads it.
 */
package ir.jaldafen.ozvbegir;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.jaldafen.ozvbegir.util.IabHelperMyket;
import ir.jaldafen.ozvbegir.util.IabResult;
import ir.jaldafen.ozvbegir.util.Inventory;
import ir.jaldafen.ozvbegir.util.Purchase;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity on top of MyActivity. Its network replies and billing callbacks feed back into the same
 * fields, so only one purchase should be in progress at a time.
 */
public class buyCoinMyket extends MyActivity{
	/*-----------------variavles----------*/
	String pid; 
	/**
	 * Set to this in onCreate; anonymous callbacks and the inner task use it as the owner of
	 * popups and to finish the activity.
	 */
	buyCoinMyket self ;
	/**
	 * Base64 (NO_WRAP) of the purchase JSON, or of "empty" when none was found; sent as "json" in
	 * the settle request.
	 */
	String jsonCode_send;
	/**
	 * Holds "payline" only when the products reply had type "payline"; any other value sends
	 * onClick_buyCoin down the billing-helper route.
	 */
	String type_pay	;
	/**
	 * Result message and response code of the last billing result, or fixed values when
	 * onActivityResult handles the result without a helper.
	 */
	String msg_send;
	int errorCode_send;
	/**
	 * Request code of the last onActivityResult; the settle request sends it as "req_code".
	 */
	int requestCode_global;
	LinearLayout ll_loading;
	LinearLayout ll_vip;
	LinearLayout ll_showCoin;
	private LinearLayout getCoinBtn;
	/**
	 * Static, so it is shared by every instance. onClick_buyCoin sets it, and both the inventory
	 * lookup and launchPurchaseFlow use it as the SKU.
	 */
	static String SKU_PREMIUM = "";
	boolean mIsPremium;
	/**
	 * Coin count of the chosen product, sent as "value" in the buy URLs.
	 */
	int countBuyCoins ;
	/**
	 * Static request code taken from the server's "req_code"; it must be parsed before
	 * sendReqBuyCoinToBazar passes it to launchPurchaseFlow.
	 */
	static int RC_REQUEST ;
	IabHelperMyket mHelper;
	/**
	 * While true, the back key asks for confirmation instead of leaving the screen.
	 */
	Boolean webviewOpen;
	/**
	 * Becomes true once helper setup has started without throwing; the next initBuyBazar then
	 * disposes the old helper before it makes a new one.
	 */
	Boolean initBazar;
	/**
	 * Latest purchase from the inventory query or from the purchase listener; MasrafSeke_last
	 * consumes it after a settle reply.
	 */
	Purchase last_purchase;
	IabHelperMyket.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
	IabHelperMyket.QueryInventoryFinishedListener mGotInventoryListener;



	/**
	 * Gives the string fields non-null values, so equals checks and URL building work before any
	 * product is chosen.
	 */
	public buyCoinMyket(){			
		pid = "";
		countBuyCoins = 0;
		webviewOpen = false;
		initBazar = false;
		type_pay= "";
	}

	/*-----------------oc functions----------------*/
	//--------------------------------------------------------------------
	//--------------------------------------------------------------------
	@Override
	protected void  onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initLayout sets the content view, so it must run before any findViewById below.
		initLayout();

		findViewById(R.id.ll_footer).setVisibility(LinearLayout.GONE);

		ll_vip = findViewById(R.id.ll_vip);
		ll_showCoin =  findViewById(R.id.ll_showCoin);
		ll_vip.setVisibility(LinearLayout.GONE);			
		// The loading view stays visible until the products request calls back.
		ll_loading.setVisibility(LinearLayout.VISIBLE);
		ll_showCoin.setVisibility(LinearLayout.GONE);			

		//----------
		webviewOpen = false;
		// Clears any purchase kept from an earlier flow, so a later settle reply cannot consume
		// it.
		last_purchase = null;
		int[] labels = {R.id.buy_coin_Num,
				R.id.buy_coin_top,
				R.id.vip_btn_buy,
				R.id.vip_txt_coin,
				R.id.vip_txt_desc,
				R.id.vip_txt_price,
				R.id.txt_buycoin_title,
		};

		setFont(labels);

		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/bhoma0.ttf");
		((TextView)findViewById(R.id.vip_txt2)).setTypeface(font);
		((TextView)findViewById(R.id.vip_txt1)).setTypeface(font);

		((TextView)findViewById(R.id.txt_buycoin_username)).setText(GlobalFunctions.getUserName());
		disableMenu(R.id.ll_menu_buyCoin);
		self = this;
		//----------
		Boolean showGetcoinBtn = false;

		final PostRequest req = WebUtility.getReqGetBuyCoins(getBaseContext());
		ProgressBar progressBar = findViewById(R.id.progressBar2);
		progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(150, 150, 150), android.graphics.PorterDuff.Mode.MULTIPLY);

		Intent intent = getIntent();
		String action = intent.getAction();
		Uri data =  intent.getData();
		// An ACTION_VIEW intent means the activity was opened from the browser payment page, with
		// the result in the URI query.
		if (Intent.ACTION_VIEW.equals(action)) {			
			handlePayLine(data);
		}

		// The callback is registered before run() so it is in place when the reply arrives. It
		// hides the loading view and then builds the product list.
		req.setCallBack(new Callable<Void>() {				
			@Override
			public Void call() throws Exception {
				enableAllBtn();
				getProduct(req);
				return null;
			}
		});

		req.run();
	}
	/**
	 * Reads "payed" and "cc" from the returning URI. A missing "payed" counts as "0", so it takes
	 * the failure branch. Both branches show a popup whose close callback opens GetCoins and
	 * finishes this activity.
	 */
	private void handlePayLine(Uri data){
		// handles the return from the payment gateway in the browser
		String payed = data.getQueryParameter("payed");
		if (GlobalFunctions.isStringEmpty(payed)){
			payed = "0";
		}
		String coin = data.getQueryParameter("cc");
		if (!GlobalFunctions.isStringEmpty(coin)){
			// "cc" must be an integer string, because Integer.parseInt throws on anything else.
			// For example, cc=120 passes 120 to updateCoinsCount and sets the label to "120".
			GlobalFunctions.updateCoinsCount(getBaseContext(), Integer.parseInt(coin));
			updateLabelCoinCount();
			((TextView)findViewById(R.id.buy_coin_Num)).setText(coin);
		}

		if (payed.equals("1")){

			Callable onCloseCallBack = new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					startActivity(new Intent(buyCoinMyket.this, GetCoins.class));
					self.finish();
					return null;
				}
			};

			GlobalFunctions.showPopup(
					getBaseContext(), this, "خرید سکه", "خرید شما با موفقیت انجام شد", findViewById(R.id.ll_content),
					onCloseCallBack);
		}else {						
			Callable onCloseCallBack = new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					startActivity(new Intent(buyCoinMyket.this, GetCoins.class));
					self.finish();
					return null;
				}
			};

			GlobalFunctions.showPopup(
					getBaseContext(), this, 
					"تراکنش ناموفق",
					"پرداخت موفقیت آمیز نبود.\n" +
							"اگر وجه از حساب شما کسر شده است طی 24 ساعت آینده وچه پرداختی به حساب شما باز خواهد گشت.",
					findViewById(R.id.ll_content), onCloseCallBack);
		}
	}
	/**
	 * Turns req.outPutData into UI. "type" chooses the purchase route, "msg" and "ta" go to the
	 * adapter, "f" describes a featured offer, and "products" is a JSON array of offers.
	 */
	void getProduct(PostRequest req){

		List <BuyCoinsData> coinsList = new ArrayList<BuyCoinsData>();
		String msg="";
		String ta = "";

		if (req.outPutData.containsKey("type")){
			String type = req.outPutData.get("type");
			type_pay = "";
			if (type.equals("payline")){
				type_pay = "payline";
			}
		}
		if (req.outPutData.containsKey("msg")){
			msg = req.outPutData.get("msg");
			ta = req.outPutData.get("ta");
		}

		// One-time notice: it is shown only while preference "msg_coin" is "0", then that
		// preference is set to "1" so it does not show again.
		if (GlobalFunctions.getStringPreference("msg_coin").equals("0") && req.outPutData.containsKey("msg_f")){
			GlobalFunctions.showPopup(getBaseContext(), self, "", req.outPutData.get("msg_f"), findViewById(R.id.ll_content), null);
			GlobalFunctions.updateSharedPreferencesString("msg_coin", "1");
		}

		// show vip tab
		if (req.outPutData.containsKey("f")){
			ll_vip.setVisibility(LinearLayout.VISIBLE);
			try{
				JSONObject obj = new JSONObject(req.outPutData.get("f"));

				final String vip_coin = getStringOfObject(obj, "coins");
				final String vip_price = getStringOfObject(obj, "price");
				final String vip_id = getStringOfObject(obj, "id");
				String vip_msg = getStringOfObject(obj, "msg");

				// The featured panel needs all four fields; if any is empty, the panel is hidden
				// instead of being filled in part.
				if ( GlobalFunctions.isStringEmpty(vip_coin) || 
						GlobalFunctions.isStringEmpty(vip_price)||
						GlobalFunctions.isStringEmpty(vip_id)||
						GlobalFunctions.isStringEmpty(vip_msg)
						)
				{						
					ll_vip.setVisibility(LinearLayout.GONE);							
				}else{
					((TextView)findViewById(R.id.vip_txt_desc)).setText(vip_msg);

					double dPrice = Double.parseDouble(vip_price);
					// Groups thousands with no decimals. For example, a price of "15000" is shown
					// as "15,000" followed by the currency label.
					DecimalFormat formatter = new DecimalFormat("#,###");					
					((TextView)findViewById(R.id.vip_txt_price)).setText(formatter.format(dPrice)+" تومان");

					dPrice = Double.parseDouble(vip_coin);
					((TextView)findViewById(R.id.vip_txt_coin)).setText(formatter.format(dPrice));

					findViewById(R.id.vip_btn_buy).setOnClickListener(new View.OnClickListener(){						
						@Override
						public void onClick(View v) {
							// The featured offer is sent through the same onClick_buyCoin path as
							// list items, with prev coins "0" and off "no".
							BuyCoinsData bc = new BuyCoinsData(vip_coin, "0", vip_price, vip_id, "no");
							onClick_buyCoin(bc);
						}						
					});
				}

			}catch(JSONException e){
				ll_vip.setVisibility(LinearLayout.GONE);
			}
		}else{
			// With no featured offer, the coin-count panel is shown instead.
			ll_showCoin.setVisibility(LinearLayout.VISIBLE);			
		}

		//  coin list
		String json = req.outPutData.get("products");
		JSONArray jArray = null;
		int nSizeOfArray = 0;
		// A missing or malformed "products" value leaves the size at 0, so the adapter gets an
		// empty list.
		try {
			jArray = new JSONArray(json);
			nSizeOfArray = jArray.length();
		} catch (JSONException e1) {
			nSizeOfArray = 0;
		}
		for (int i =0;i<nSizeOfArray ;i++){	
			JSONObject jObject;
			try {
				jObject = jArray.getJSONObject(i);
			} catch (JSONException e) {
				String msgJson= getResources().getString(R.string.error_no_string_in_json);
				GlobalFunctions.MyToast_long(msgJson, getBaseContext());
				// One element that is not an object stops the whole method, so no adapter is set
				// and the list stays as it was.
				return;
			}	
			String sCoinCount = getStringOfObject(jObject, "coins");
			String sPrevCoinCount = getStringOfObject(jObject, "prev_coins");
			String sPrice = getStringOfObject(jObject, "price");
			String sName = getStringOfObject(jObject, "id");
			String sOff = getStringOfObject(jObject, "off");

			BuyCoinsData data = new BuyCoinsData(sCoinCount, sPrevCoinCount, sPrice, sName, sOff);			
			coinsList.add(data);
		}

		ListView lv_coin = findViewById(R.id.lv_coins);		
		// The adapter is given this activity, so that a tapped row can reach onClick_buyCoin.
		BuyCoinsMyketAdapter adapter=new BuyCoinsMyketAdapter(getBaseContext(), coinsList, self, msg, ta);

		lv_coin.setAdapter(adapter);

	}	


	/**
	 * Returns "" both for a null object and for a missing key. The inner task's variant returns
	 * "error" in those cases.
	 */
	private String getStringOfObject(JSONObject obj, String strKey){
		if (obj == null) return "";
		String retValue = "";
		try {
			retValue = obj.getString(strKey);
			return retValue;
		} catch (JSONException e) {
			return "";		
		}		
	}
	
	/**
	 * The "end_buy" action makes the task run getJsonEndBuy; the string argument is not read.
	 */
	void sendReqEndToServer(){		
		ReadJSONFeedTask task = new ReadJSONFeedTask(this, "end_buy");
		task.execute(new String[]{""});
	}
	/*-----------------standard functions for bazar--------------------*/
	/*--------------------------------------------------------------------*/
	//------------------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Stored before anything else so that the settle request carries this request code on
		// every path.
		requestCode_global = requestCode;
		super.onActivityResult(requestCode, resultCode, data);
				
		// With no helper (for example after onDestroy cleared it), the purchase data is read
		// straight from the intent extra. A null intent throws, the exception is caught, and the
		// value falls back to "empty".
		if (mHelper == null) {
			String jsonCode = "";
			try{
				jsonCode = data.getStringExtra("INAPP_PURCHASE_DATA");
			}catch (Exception ex){
				
			}
			if (jsonCode == null || jsonCode.isEmpty()) jsonCode = "empty";
			jsonCode_send = Base64.encodeToString(jsonCode.getBytes(), Base64.NO_WRAP);
			
			// Fixed error code and message mark this result as handled without the billing helper.
			errorCode_send = 0;
			msg_send = "with error handle manually";
			sendReqEndToServer();
		// Pass on the activity result to the helper for handling
		} else if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		}
		else {
			Log.d("ozvbegir_buyCoins", "onActivityResult handled by IABUtil.");
		}
	}



	/**
	 * Consumes the purchase so the same SKU can be bought again. Exceptions are swallowed and the
	 * listener does nothing, so a failed consume gives no feedback.
	 */
	private void MasrafSeke(Purchase purchase){
		try {
			mHelper.consumeAsync(purchase, new IabHelperMyket.OnConsumeFinishedListener() {
				@Override
				public void onConsumeFinished(Purchase purchase, IabResult result) {
					// nothing to do once the purchase is consumed
				}
			});
		} catch (Exception e) {
		}
	}	
	/*-----------------standard functions--------------------*/
	//____________________________________________________________
	//--------------------------------------------------------------------
	private void initLayout(){
		/*-----------------main layout----------*/
		initBazar = false;
		// Content view and main layout are set up first, because every lookup below depends on
		// them.
		setLayout(R.layout.buy_coin);
		initMainLayot();

		disableBtnGetCoin(true);	
		ll_loading = findViewById(R.id.ll_buyCoins_loading);
		
		getCoinBtn = findViewById(R.id.ll_coins_details);
		LinearLayout btnGetCoins = findViewById(R.id.ll_coins_details_click);
		// Both coin-detail views start disabled.
		btnGetCoins.setEnabled(false);
		getCoinBtn.setEnabled(false);

		// updateLabelCoinCount returns the stored count, which is reused for this screen's label.
		int coinCount = updateLabelCoinCount();
		((TextView)findViewById(R.id.buy_coin_Num)).setText( Integer.toString(coinCount));
	}

	/**
	 * These two only toggle the loading view's visibility.
	 */
	private void disableAllBtn(){
		ll_loading.setVisibility(LinearLayout.VISIBLE);
	}
	private void enableAllBtn(){
		ll_loading.setVisibility(LinearLayout.GONE);
	}

	/**
	 * Builds a fresh billing helper for each purchase. Setup, then the inventory query, then
	 * begin_buy run in that order through the listeners below.
	 */
	private void initBuyBazar(){
		String base64EncodedPublicKey = "";
		if (initBazar){
			// Disposes a previously created helper, so only one helper stays bound.
			if (mHelper != null) mHelper.dispose();
			mHelper = null;
		}

		base64EncodedPublicKey  = "YOUR_MYKET_PUBLIC_KEY"; 
		mHelper = new IabHelperMyket(this, base64EncodedPublicKey);
		
		
		// Listener that's called when we finish querying the items and subscriptions we own
		mGotInventoryListener = new IabHelperMyket.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				// Do we have the premium upgrade?
				if (result.isFailure()) {
					mIsPremium=false;
					last_purchase = null;
					startSendReqToBazar();
				}else{
					mIsPremium = (inventory.hasPurchase(SKU_PREMIUM));
					// An existing purchase of this SKU is kept, so a successful settle can consume
					// it.
					last_purchase = inventory.getPurchase(SKU_PREMIUM);
					startSendReqToBazar();
				}
			}
		};
		// Runs after the helper has handled the activity result. It saves the purchase, its
		// response code and message, and the Base64 of its original JSON, then sends the settle
		// request.
		mPurchaseFinishedListener = new IabHelperMyket.OnIabPurchaseFinishedListener() {
			@Override			
			public void onIabPurchaseFinished(IabResult result, Purchase purchase){
				last_purchase = purchase;
				String msg = result.getMessage();
				int statusCode = result.getResponse();

				errorCode_send = statusCode;
				msg_send = msg;
				
				String sGoods = "";
				String jsonCode = "";
				if (purchase != null){
					sGoods += purchase.getDeveloperPayload() + "\n";
					sGoods += purchase.getItemType() + "\n";
					sGoods += purchase.getOrderId() + "\n";
					sGoods += purchase.getOriginalJson() + "\n";
					sGoods += purchase.getPackageName() + "\n";
					sGoods += purchase.getPurchaseState()+ "\n";
					sGoods += purchase.getPurchaseTime()+ "\n";
					sGoods += purchase.getSignature()+ "\n";
					sGoods += purchase.getSku()+ "\n";
					sGoods += purchase.getToken()+ "\n";

					jsonCode = purchase.getOriginalJson();
				}

				// With no purchase, jsonCode is still "", so an empty string is encoded.
				String jsonEncode = Base64.encodeToString(jsonCode.getBytes(), Base64.NO_WRAP);
				jsonCode_send = jsonEncode ;
				sendReqEndToServer();
			}
		};

		final String tagName = "ozvbegir_buyCoins";
		// Hooking up the utility.
		try {
			// Start setup. This is asynchronous and the specified listener
			// will be called once setup completes.
			mHelper.startSetup(new IabHelperMyket.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					Log.d(tagName, "Setup finished.");
					if (!result.isSuccess()) {						
						// the inventory is queried regardless of the setup result
					}
					
					// The inventory is queried even when setup failed; its failure branch then
					// proceeds with no purchase.
					mHelper.queryInventoryAsync(mGotInventoryListener);			
				}
			});				
		}catch(Exception ex){
			// If setup throws, a popup is shown, the loading view is hidden, and initBazar stays
			// false.
			String eMsg = ex.getMessage();
			GlobalFunctions.showPopup(
					getBaseContext(), self,  getResources()
					.getString(R.string.title_error_myket),  getResources()
					.getString(R.string.txt_error_noInstal_myket),
					findViewById(R.id.ll_content), null);
			enableAllBtn();
			return;
		}
		initBazar = true;
	}
	private void startSendReqToBazar(){
		ReadJSONFeedTask task = new ReadJSONFeedTask(this, "begin_buy");
		task.execute(new String[]{""});		
	}	

	/**
	 * Entry point for a purchase. The SKU, pid and coin count must be recorded first, because the
	 * later asynchronous steps read them from fields.
	 */
	public void onClick_buyCoin(BuyCoinsData data){
		SKU_PREMIUM = data.code_mahsul;
		pid = SKU_PREMIUM;
		disableAllBtn();

		countBuyCoins = data.getCoinCount();
		// On the "payline" route the browser takes over, so the loading view is hidden right after
		// the URL is opened.
		if (type_pay.equals("payline")){ // on type payline
			String coinCount = data.coinCount;
			// When hasTakhfif is set, coinCountTakhfif is used in place of coinCount.
			if (data.hasTakhfif) coinCount = data.coinCountTakhfif;
			sendReqBuyCoinToPayLine(coinCount);	
			enableAllBtn();			
		}else{
			initBuyBazar();
		}
	}
	//------------------------------------------------------
	private void sendReqBuyCoinToPayLine(String coinCount){		
		sendReqBuyCoinToPayLineToBrowser();		
	}
	/**
	 * Builds the buy.php URL from phone, user id, pid, coin count, gateway "payline" and the fast
	 * flag. fixPingUrl turns the map into the query string.
	 */
	private String getUrlPayPayline(String fast){
		DefaultHttpClient client = new DefaultHttpClient();
		Map <String, String> map = new HashMap <String, String>();
		String sPhone = GlobalFunctions.getPhone();
		String sUid = GlobalFunctions.getUserId();

		map.put("phone", sPhone);
		map.put("tg_id", sUid);
		map.put("type", "buy");
		map.put("pid", pid);		
		map.put("value", Integer.toString(countBuyCoins));
		map.put("gateway", "payline");	
		map.put("fast", fast);
		String target_url = 
				Configs.base_url()+"users/buy.php?" +
				GlobalFunctions.fixPingUrl(map, true);
		return target_url;
	}
	/**
	 * Opens the payment URL in an external browser with fast set to "0". The browser later returns
	 * through the ACTION_VIEW intent handled in onCreate.
	 */
	private void sendReqBuyCoinToPayLineToBrowser(){		
		String sUrl = getUrlPayPayline("0");

		//----------------------
		Intent browserIntent = new Intent(Intent.ACTION_VIEW);
		sUrl = sUrl.replace("https://", "http://");
		browserIntent.setData(Uri.parse(sUrl));
		startActivity(browserIntent);
	}
	/**
	 * Needs RC_REQUEST from parseJsonBeginBuy and SKU_PREMIUM from onClick_buyCoin. The result
	 * comes back through onActivityResult and then mPurchaseFinishedListener.
	 */
	private void sendReqBuyCoinToBazar(){
		try{
			mHelper.launchPurchaseFlow(this, SKU_PREMIUM,
					RC_REQUEST,
					mPurchaseFinishedListener, "payload-string");
		}catch(Exception ex){
			// show error popup
			GlobalFunctions.showPopup(
					getBaseContext(), self, "خطا در پرداخت درون برنامه ای", "" +
							"متاسفانه در مراحل پرداخت درون برنامه ای خطایی رخ داده است. " +
							"اگر پرداخت با موفقیت انجام شده باشد کافه بازار ایمیل تایید خرید " +
							"را برای شما فرستاده است. " +
							"لطفا ایمیل تایید خرید به همراه یوزر اینستاگرام خود را برای ما بفرستید تا تعداد سکه های خریداری " +
							"شده به حساب شما اضافه شود.",
					findViewById(R.id.ll_content), null);
		}
	}
	@Override
	public void onDestroy() {
		// Releases the helper and ignores any error; mHelper is null from here on.
		super.onDestroy();
		try{	
			if (mHelper != null) mHelper.dispose();			
		}catch(Exception ex){
			
		}
		
		mHelper = null;		
	}
	/*-----------------class for get data--------------------*/
	private class ReadJSONFeedTask extends AsyncTask<String, Void, String> {
		buyCoinMyket parent;	
		String do_action ;
		public ReadJSONFeedTask(buyCoinMyket parent, String action){
			this.parent = parent;
			do_action = action;
		}


		/**
		 * Any other action returns "", which onPostExecute treats as bad JSON.
		 */
		protected String doInBackground(String... urls) {
			String jsonStr = "";
			if (do_action.equals("begin_buy")){
				return getJsonBeginBuyCoins();
			}else if (do_action == "end_buy"){
				return getJsonEndBuy();
			}
			return jsonStr;			
		}
		/**
		 * The reply must be a JSON object with a "result" value other than "0" and a "type". Type
		 * "buy" goes on to the purchase flow and "settle" to the final result. Any other type
		 * changes nothing, so the loading view stays as it was.
		 */
		protected void onPostExecute(String json) {						

			JSONObject jObject;

			try {
				// An empty body, which the request methods return after an HTTP error or an
				// exception, fails here. A toast is shown and the loading view is hidden.
				jObject = new JSONObject(json);
			} catch (JSONException e) {
				String msgJson= getResources().getString(R.string.error_noJson);
				GlobalFunctions.MyToast_long(msgJson, getBaseContext());					
				enableAllBtn();
				return;
			}
			String sResut = "";
			try {
				sResut = jObject.getString("result");
			} catch (JSONException e) {
				String msg2= getResources().getString(R.string.error_no_string_in_json);
				GlobalFunctions.MyToast_long(msg2, getBaseContext());
				enableAllBtn();
				return;
			}
			if (sResut.equals("0")){
				GlobalFunctions.showPopup(
						getBaseContext(), self, "خطا", "" +
								"مشکلی رخ داده است. اگر از حساب شما پول کسر شده است لطفا دوباره روي بسته خريداري شده کليک کنيد.",
						self.findViewById(R.id.ll_content), null);
				enableAllBtn();
				return;
			}
			String sType_yet = "";
			try {
				sType_yet = jObject.getString("type");
			} catch (JSONException e) {
				String msg2= getResources().getString(R.string.error_no_string_in_json);
				GlobalFunctions.MyToast_long(msg2, getBaseContext());
				enableAllBtn();
				return;
			}
			if (sType_yet.equals("buy")){
				parseJsonBeginBuy(jObject);
			}else if (sType_yet.equals("settle")){
				parseJsonEndBuy(jObject);
			}			
		}
		/**
		 * Hides the loading view first, then needs "cc" and "payed". Missing either one gives a
		 * toast and leaves the stored coin count unchanged.
		 */
		private void parseJsonEndBuy(JSONObject jObject){
			enableAllBtn();
			if (jObject == null){
				String msg = getResources().getString(R.string.txt_error_result0);
				GlobalFunctions.MyToast_long(msg, getBaseContext());
				return;
			}
			String cc = "";
			try {
				cc = jObject.getString("cc");
			} catch (JSONException e) {
				String msg = getResources().getString(R.string.txt_error_result0);
				GlobalFunctions.MyToast_long(msg, getBaseContext());
				return;
			}

			String sPayed = "";
			try {
				sPayed = jObject.getString("payed");
			} catch (JSONException e) {
				String msg = getResources().getString(R.string.txt_error_result0);
				GlobalFunctions.MyToast_long(msg, getBaseContext());
				return;								
			}

			// Paid: the kept purchase is consumed so that it can be bought again.
			if (sPayed.equals("1")){
				MasrafSeke_last();	
				String msg2 = "خرید سکه با موفقیت انجام شد.";								
				GlobalFunctions.showPopup(
						getBaseContext(), self, "خرید  موفق", msg2, self.findViewById(R.id.ll_content), null);
			}else{			
				// check dup
				String payed_error = getStringOfObject(jObject, "error");					
				// A "duplicate" error consumes the purchase and returns before "cc" is applied.
				if (payed_error.equals("duplicate")){
					String msg = "لطفا مجددا اقدام کنید";
					GlobalFunctions.MyToast_long(msg, getBaseContext());
					MasrafSeke_last();
					return;
				}
				// error unknow
				sPayed = "";
				try {
					sPayed = jObject.getString("state");
				} catch (JSONException e) {
					String msg = getResources().getString(R.string.txt_error_result0);
					GlobalFunctions.MyToast_long(msg, getBaseContext());
					return;								
				}
				// Only state "-1" shows the failure popup; other states fall through without one.
				if (sPayed.equals("-1")){								
					GlobalFunctions.showPopup(
							getBaseContext(), self, "خرید ناموفق", "" +
									"درخواست شما موفقیت آمیز نبود. در صورت کسر وجه از حساب شما، "+
									"مبلغ پرداختی در 48 ساعت آینده به حساب شما باز خواهد گشت." +
									"در" +
									"صورت بازنگشتن مبلغ پرداختی لطفا با ما تماس بگیرید.",									
							self.findViewById(R.id.ll_content), null);															
				}
			}										
			// Reached on both the paid and unpaid paths. For example, "cc" of "250" passes 250 to
			// updateCoinsCount and refreshes both labels. A "cc" that is not an integer shows a
			// toast, opens Login and finishes this activity.
			try {
				GlobalFunctions.updateCoinsCount(getBaseContext(), Integer.parseInt(cc));
				updateLabelCoinCount();		
				updateCoinCountPage();		
			}catch (Throwable e){
				String msg2 = "خرید شما با موفقیت انجام شد";
				GlobalFunctions.MyToast_long(msg2, getBaseContext());							
				Intent intent = new Intent(parent, Login.class);
				startActivity(intent);
				parent.finish();				
			}

		}
		/**
		 * Does nothing when no purchase was kept.
		 */
		public void MasrafSeke_last(){
			if (last_purchase != null){
				MasrafSeke(last_purchase);
			}
		}
		/**
		 * The reply's "req_code" becomes RC_REQUEST, and only then is the purchase flow launched,
		 * so the flow always uses the server's code.
		 */
		private void parseJsonBeginBuy(JSONObject jObject){
			if (jObject == null){
				String msg = getResources().getString(R.string.txt_error_result0);
				GlobalFunctions.MyToast_long(msg, getBaseContext());
				enableAllBtn();
				return;
			}

			String sRequestCode = "";
			try {
				sRequestCode = jObject.getString("req_code");
			} catch (JSONException e) {
				String msg = getResources().getString(R.string.txt_error_result0);
				GlobalFunctions.MyToast_long(msg, getBaseContext());
				enableAllBtn();
				return;
			}
			
			RC_REQUEST = Integer.parseInt(sRequestCode);			
			parent.sendReqBuyCoinToBazar();			
		}
		/**
		 * Returns "error" for a null object or a missing key. A reply without "error" therefore
		 * never matches "duplicate".
		 */
		private String getStringOfObject(JSONObject obj, String strKey){			
			String retValue = "";
			if (obj == null){
				retValue = "error";				
			}else{						
				try {
					retValue = obj.getString(strKey);
				} catch (JSONException e) {
					retValue = "error";		
				}
			}
			return retValue;
		}		
	}



	/**
	 * Runs on the task's background thread. It sends phone, user id, type "buy", pid and value;
	 * for example, countBuyCoins 100 is sent as value "100". Response lines are joined with no
	 * separators. A non-200 status or an exception returns whatever was read, which is empty when
	 * nothing was read.
	 */
	public String getJsonBeginBuyCoins(){		
		StringBuilder str = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		Map <String, String> map = new HashMap <String, String>();
		String sPhone = GlobalFunctions.getPhone();
		String sUid = GlobalFunctions.getUserId();

		map.put("phone", sPhone);
		map.put("tg_id", sUid);
		map.put("type", "buy");
		map.put("pid", pid);		
		map.put("value", Integer.toString(countBuyCoins));
		String target_url = Configs.base_url()+"users/buy.php?" +GlobalFunctions.fixPingUrl(map, true);
		HttpGet httpGet = new HttpGet(target_url);
		try {
			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						content));
				String line;
				while ((line = reader.readLine()) != null) {
					str.append(line);
				}
			} else {
				Log.e("JSON", "Failed to download file");
			}
		} catch (Exception e) {
			Log.e("exception", e.toString());
		}
		return str.toString();
	}
	/**
	 * Sends the settle report built from the *_send fields, requestCode_global and market "myket",
	 * so those fields must be set before sendReqEndToServer is called.
	 */
	public String getJsonEndBuy(){		
		StringBuilder str = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		Map <String, String> map = new HashMap <String, String>();
		String sPhone = GlobalFunctions.getPhone();
		String sUid = GlobalFunctions.getUserId();

		map.put("phone", sPhone);
		map.put("tg_id", sUid);
		map.put("type", "settle");		
		map.put("req_code", Integer.toString(requestCode_global));
		map.put("error_code", Integer.toString(errorCode_send));
		map.put("result_msg", msg_send);
		map.put("json", jsonCode_send);
		map.put("market", "myket");
		

		String target_url = Configs.base_url()+"users/buy.php?" + GlobalFunctions.fixPingUrl(map, true);
		// Any space left in the finished URL becomes an underscore. For example, "with error
		// handle manually" would become "with_error_handle_manually".
		target_url = target_url.replace(' ', '_');

		HttpGet httpGet = new HttpGet(target_url);
		try {
			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						content));
				String line;
				while ((line = reader.readLine()) != null) {
					str.append(line);
				}
			} else {
				Log.e("JSON", "Failed to download file");
			}
		} catch (Exception e) {
			Log.e("exception", e.toString());
		}
		return str.toString();
	}	

	/**
	 * Reads the stored coin count again and shows it on this screen.
	 */
	public void updateCoinCountPage(){
		int coinCount = GlobalFunctions.getNumberOfCoins(getBaseContext());
		((TextView)findViewById(R.id.buy_coin_Num)).setText( Integer.toString(coinCount));
	}

	
	/**
	 * Hides the payment panel, clears the flag so the back key works normally again, and loads
	 * about:blank to clear the page.
	 */
	private void closeWebview(){
		LinearLayout ll_pay = findViewById(R.id.ll_pay);
		ll_pay.setVisibility(LinearLayout.GONE);

		webviewOpen = false;

		WebView wv = findViewById(R.id.wv_pay);
		wv.loadUrl("about:blank");
	}
	
	/**
	 * While the payment view is open, back shows a two-button confirmation whose confirm action
	 * closes the view, and the key press is not passed on. Otherwise the key goes to MyActivity's
	 * three-argument onKeyDown with "backEnable".
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (webviewOpen){
			Callable yesCallBack = new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					closeWebview();										
					return null;
				}
			};			
			
			GlobalFunctions.showPopup2b(getBaseContext(), self, "",
					"شما در حال خريد سكه هستيد، آيا مطمئن به لغو عمليات هستيد؟",
					findViewById(R.id.ll_content), null, yesCallBack, "خير", "لغو خرید");			
			
			return false;
		}else{
			return super.onKeyDown(keyCode, event, "backEnable");
		}
	}
}
