/*
 * Lets the user enter a public channel address, looks the channel up through the Telegram API, and
 * opens GetOzvChannel with the channel's details, member count and invite link; it also shows the
 * user's earlier channels, loaded from a web service. A lookup starts in gotoGetOzvCh, which runs
 * a contacts search and falls back to gotoGetOzvChTry2, which resolves the username exactly. A
 * matched Chat goes through getFullChannel, and every callback that gets past the sendReq check
 * ends in validateChannel. validateChannel either starts the next activity or shows a popup; when
 * a channel id was given, it reports the failure to the server, and finishReqStatusCh rebuilds the
 * history list from the reply. ll_loading and btn_getOzv are shown and disabled while a request
 * runs.
 */
package ir.jaldafen.ozvbegir;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.jaldafen.ozvbegir.adapter.LogGetOzvHistoryAdapter;
import ir.jaldafen.ozvbegir.adapter_data.GetOzvHistory_data;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLoader;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.MessagesStorage;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.RequestDelegate;
import org.telegram.tgnet.SerializedData;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC.Chat;
import org.telegram.tgnet.TLRPC.TL_error;
import org.telegram.tgnet.TLRPC.TL_channels_getFullChannel;
import org.telegram.tgnet.TLRPC.TL_contacts_found;
import org.telegram.tgnet.TLRPC.TL_contacts_resolveUsername;
import org.telegram.tgnet.TLRPC.TL_contacts_resolvedPeer;
import org.telegram.tgnet.TLRPC.TL_contacts_search;
import org.telegram.tgnet.TLRPC.TL_inputChannel;
import org.telegram.tgnet.TLRPC.TL_messages_chatFull;
import org.telegram.tgnet.TLRPC.User;

public class GetOzv extends MyActivity{
	EditText			et_chName;
	LinearLayout		btn_getOzv;
	LinearLayout		ll_loading;
	/**
	 * Set in onCreate and used as the activity reference inside callbacks, where this refers to
	 * the anonymous class.
	 */
	GetOzv				self;
	/**
	 * Member count from the last full-channel request, or -1 when none was fetched; getFullChannel
	 * resets it to -1 first, so a failed fetch passes "-1" to GetOzvChannel.
	 */
	int					curentMember;
	/**
	 * Invite link from the last full-channel request, or empty when the reply had no link or the
	 * request failed.
	 */
	String				pl;
	/**
	 * Set true before each lookup request and cleared by the first UI-thread callback that runs; a
	 * callback that finds it false returns without acting, so only one reply is handled.
	 */
	boolean				sendReq;
	public GetOzv() {
		this.curentMember=-1;
		this.pl="";
		sendReq=false;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before init, because init and onResume look up views that exist only once the
		// layout is set.
		initLayout();
		self=this;
		disableBtnGetFollower(false);
		init();
		ProgressBar pb=findViewById(R.id.getOzv_loading);
		pb.getIndeterminateDrawable().setColorFilter(Color.rgb(150, 150, 150), PorterDuff.Mode.MULTIPLY);
		setFont(new int[]{R.id.txt_unfollow_header,R.id.txt_unfollow_header,R.id.txt_tg,R.id.txt_noCh,R.id.txt_history,R.id.txt_getOzv});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the history list is reloaded each time the user comes back to
		// this screen.
		final PostRequest req=WebUtility.getReqGetHistoryGetOzv(getBaseContext(), "ozv");
		ll_loading.setVisibility(View.VISIBLE);
		req.setCallBack(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				ll_loading.setVisibility(View.GONE);
				getHistoryFinish(req);
				return null;
			}
		});
		req.run();
	}
	
	/**
	 * An empty ch_id means the user typed the address and matches chats by username; a non-empty
	 * ch_id matches chats by numeric id instead.
	 */
	public void gotoGetOzvCh(final String username,final String ch_id,int curent)
	{
		ll_loading.setVisibility(View.VISIBLE);
		btn_getOzv.setEnabled(false);
		// Failures while hiding the keyboard are ignored so they cannot stop the lookup.
		try {
            View view = self.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Throwable e) {
        }
		final TL_contacts_search req = new TL_contacts_search();
		req.q = username;
		// A search returns at most 5 matches, so a channel ranked lower is found only through the
		// gotoGetOzvChTry2 fallback.
		req.limit = 5;
		sendReq=true;
		ConnectionsManager.getInstance(0).sendRequest(req, new RequestDelegate() {
			@Override
			public void run(final TLObject response,final TL_error error) {
				
						 AndroidUtilities.runOnUIThread(new Runnable() {
							 @Override
		                        public void run() {
									if(!sendReq)
									{
										return;
									}
									sendReq=false;
									if(error==null)
									{
										TL_contacts_found res = (TL_contacts_found) response;
										ArrayList<User> users = res.users;
										ArrayList<Chat> chats = res.chats;
										try 
										{
											// Caches the returned users and chats; a failure here
											// is swallowed so matching still proceeds.
											MessagesController.getInstance(0).putChats(chats, false);
											MessagesStorage.getInstance(0).putUsersAndChats(users, chats, false, true);
											MessagesController.getInstance(0).putUsers(users, false);
										}
										catch(Throwable e1)
										{}
										if(chats.size()<=0 && users.size()<=0)
										{
											gotoGetOzvChTry2(username, ch_id);
											return;
										}
										else
										{
											// A search that returns only users has no channel to
											// match, so the exact resolve in gotoGetOzvChTry2 gets
											// a chance.
											if(chats.size()<=0)
											{
												gotoGetOzvChTry2(username, ch_id);
												return;
											}
											else
											{
												if(!GlobalFunctions.isStringEmpty(ch_id))
												{
													for (int i = 0; i < chats.size(); i++) 
													{
														 // Ids are compared as decimal strings, e.g. ch_id
														 // "1234" matches a chat whose id is 1234.
														 String new_channel=Integer.toString(chats.get(i).id);
														 if(ch_id.equals(new_channel))
														 {
															 getFullChannel(username, chats.get(i), ch_id);
															 return;
														 }
													}
													gotoGetOzvChTry2(username, ch_id);
												}
												else
												{
													for (int i = 0; i < chats.size(); i++) 
													{
														String new_username=chats.get(i).username;
														// Usernames are compared case-insensitively, so
														// "MyChan" matches "mychan"; chats without a
														// username are skipped.
														if(username!=null && new_username!=null && username.toLowerCase().equals(new_username.toLowerCase()))
														{
															getFullChannel(username, chats.get(i), ch_id);
															return;
														}
													}
													// Channels were found but none matched, so the exact
													// resolve is tried before giving up.
													gotoGetOzvChTry2(username, ch_id);
												}
												
											}
										}
									}
									else
									{
										gotoGetOzvChTry2(username, ch_id);
									}
									
							 	}
						    });
				}
			}, ConnectionsManager.RequestFlagFailOnServerErrors);
	}
	
	/**
	 * Resolves the username to exactly one peer and, unlike the search, turns each failure into a
	 * tagged reason for validateChannel. Without ch_id, it falls back to the first returned chat
	 * when no username matches.
	 */
	public void gotoGetOzvChTry2(final String username,final String ch_id)
	{
		ll_loading.setVisibility(View.VISIBLE);
		btn_getOzv.setEnabled(false);
		View view = self.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
				final TL_contacts_resolveUsername req = new TL_contacts_resolveUsername();
				req.username = username;
				sendReq=true;
				ConnectionsManager.getInstance(0).sendRequest(req, new RequestDelegate() {
					@Override
					public void run(final TLObject response,final TL_error error) {
						
								 AndroidUtilities.runOnUIThread(new Runnable() {
									 @Override
				                        public void run() {
											if(!sendReq)
											{
												return;
											}
											sendReq=false;
											if(error==null)
											{
												TL_contacts_resolvedPeer res = (TL_contacts_resolvedPeer) response;
												ArrayList<User> users = res.users;
												ArrayList<Chat> chats = res.chats;
												try 
												{
													MessagesController.getInstance(0).putChats(chats, false);
													MessagesStorage.getInstance(0).putUsersAndChats(users, chats, false, true);
													MessagesController.getInstance(0).putUsers(users, false);
												}
												catch(Throwable e1)
												{}
												if(chats.size()<=0 && users.size()<=0)
												{
													// "empty res" and "no channel" are the markers
													// validateChannel checks for to pick its popup text.
													validateChannel(username, "empty res", null, ch_id);
													return;
												}
												else
												{
													if(chats.size()<=0)
													{
														validateChannel(username, "no channel", null, ch_id);
														return;
													}
													else
													{
														if(!GlobalFunctions.isStringEmpty(ch_id))
														{
															for (int i = 0; i < chats.size(); i++) 
															{
																 String new_channel=Integer.toString(chats.get(i).id);
																 if(ch_id.equals(new_channel))
																 {
																	 getFullChannel(username, chats.get(i), ch_id);
																	 return;
																 }
															}
															// The reason text begins with "no mach id --old",
															// which validateChannel matches by substring, e.g.
															// "no mach id --old:55-new:77"; chats is non-empty
															// here because the size check above returned
															// otherwise.
															validateChannel(username,"no mach id --old:"+ch_id+"-new:"+Integer.toString(chats.get(0).id), null, ch_id);
															return;
														}
														else
														{
															for (int i = 0; i < chats.size(); i++) 
															{
																String new_username=chats.get(i).username;
																if(username!=null && new_username!=null && username.toLowerCase().equals(new_username.toLowerCase()))
																{
																	getFullChannel(username, chats.get(i), ch_id);
																	return;
																}
															}
															getFullChannel(username, chats.get(0), ch_id);
															return;
														}
														
													}
												}
											}
											else
											{
												// Server error text such as "USERNAME_NOT_OCCUPIED"
												// or "FLOOD_WAIT_30" is passed through unchanged for
												// validateChannel to classify.
												validateChannel(username, error.text, null, ch_id);
											}
											
									 	}
								    });
						}
					}, ConnectionsManager.RequestFlagFailOnServerErrors);
	}
		
	
	
	private void init()
	{
		et_chName=findViewById(R.id.et_chName);
		btn_getOzv=findViewById(R.id.btn_getOzv);
		btn_getOzv.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The emptiness check runs on the raw text; stripping then turns "@mychannel "
				// into "mychannel".
				if(GlobalFunctions.isStringEmpty(et_chName.getText().toString()))
				{
					GlobalFunctions.MyToast_long("لطفا آدرس کانال را وارد کنید", getBaseContext());
					return;	
				}
				String chName=et_chName.getText().toString();
				try
				{
					chName=chName.replace("@", "");
					chName=chName.trim();
				}
				catch(Throwable ex)
				{}
				if(chName==null)
				{
					return;
				}
				// An empty ch_id selects username matching in both lookup steps.
				gotoGetOzvCh(chName, "", 1);
			}
		});
		final TextView txt_address=findViewById(R.id.txt_address);
		et_chName.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			public void afterTextChanged(Editable s) {
				// Preview of the full address after each edit, e.g. "mychan" shows
				// "telegram.me/mychan".
				txt_address.setText("telegram.me/"+et_chName.getText().toString());
			}
		});
	}
	
	/**
	 * Requests full channel info using the channel's id and access_hash, both taken from the
	 * resolved Chat. On success, it records the participant count and invite link. On error, it
	 * still calls validateChannel with the Chat and an empty reason, so the next screen opens with
	 * count -1 and an empty link.
	 */
	private void getFullChannel(final String chName,final Chat ch,final String ch_id)
	{
		curentMember=-1;
		pl="";
		final TL_channels_getFullChannel req = new TL_channels_getFullChannel();
		TL_inputChannel input_ch = new TL_inputChannel();
		input_ch.channel_id = ch.id;
		input_ch.access_hash = ch.access_hash;
		req.channel = input_ch;
		ConnectionsManager.getInstance(0).sendRequest(req, new RequestDelegate() {
			public void run(TLObject response, TL_error error) {
				if(error==null)
				{
					TL_messages_chatFull res =(TL_messages_chatFull)response;
					// Stores the users and chats that come with the full-channel reply.
					MessagesStorage.getInstance(0).putUsersAndChats(res.users, res.chats, true, true);
					curentMember=res.full_chat.participants_count;
					if(res.full_chat.exported_invite!=null)
					{
						if(res.full_chat.exported_invite.link!=null)
						{
							pl=res.full_chat.exported_invite.link;
						}
					}
					validateChannel(chName, "", ch, ch_id);
				}
				else
				{
					validateChannel(chName, "", ch, ch_id);
				}
				
			}
		}, ConnectionsManager.RequestFlagFailOnServerErrors);
	}
	
	/**
	 * An empty ex means the lookup succeeded; any other value is a reason that selects the popup
	 * text by substring. Popups appear only when ch_id is empty, that is, when the user typed the
	 * address. When a channel id was given, every failure is reported to the server through
	 * getReqDelChGetOzv instead.
	 */
	private void validateChannel(String chName,String ex,Chat ch,String ch_id)
	{
		PostRequest preq = null;
		if(ex.equals(""))
		{
			// An empty reason with no Chat counts as an invalid address; the UI is restored here
			// and nothing is reported.
			if(ch==null)
			{
				GlobalFunctions.MyToast_short("آدرس کانال معتبر نیست", getBaseContext());
				ll_loading.setVisibility(View.GONE);
    	    	btn_getOzv.setEnabled(true);	
				return;
			}
			Intent intent = new Intent(GetOzv.this, GetOzvChannel.class);
			GlobalVar app=GlobalVar.getInstanse();
	        try
	        {
	            // Stored on the GlobalVar singleton; a channel without a photo throws here and
	            // leaves imgLoc null.
	            app.imgLoc = ch.photo.photo_small;
	        }
	        catch(Throwable ex3)
	        {
	            app.imgLoc=null;
	        }
	        try
	        {
	            // Local path of the small photo, or "" when there is no photo or no path can be
	            // built.
	            intent.putExtra("pic_ad", FileLoader.getPathToAttach(ch.photo.photo_small,false).toString());
	        }
	        catch(Throwable ex2)
	        {
	            intent.putExtra("pic_ad","");
	        }
	        intent.putExtra("ch_title", ch.title);
	    	intent.putExtra("ch_username", ch.username);
	    	intent.putExtra("ch_id", Integer.toString(ch.id));
	    	intent.putExtra("curent", Integer.toString(curentMember));
	    	intent.putExtra("pl", pl);

	        // The Chat is TL-serialized and Base64-encoded so the next activity can rebuild the
	        // full object from a string extra; the buffer is cleaned up only after its bytes are
	        // copied out.
	        SerializedData ser = new SerializedData();
	        ch.serializeToStream(ser);
	        intent.putExtra("ch", Base64.encodeToString(ser.toByteArray(), Base64.DEFAULT));
	        ser.cleanup();
	        startActivity(intent);
			return;
		}
		else if(ex.contains("USERNAME_INVALID") || ex.contains("USERNAME_NOT_OCCUPIED") || ex.contains("QUERY_TOO_SHORT"))
		{
			String msg="آدرس کانال معتبر نیست. لطفا آدرس کانال را دوباره وارد کنید.\nبرای سفارش عضو باید آدرس کانال خود را در حالت عمومی وارد کنید. لطفا مطمئن شوید آدرس خصوصی کانال را وارد نکرده باشید.";
			msg+="در صورت نیاز به آموزش عمومی کردن کانال به راهنما واقع در منوی سمت راست برنامه مراجعه کنید.";
			if(GlobalFunctions.isStringEmpty(ch_id))
				GlobalFunctions.showPopup(getBaseContext(), GetOzv.this, "آدرس کانال معتبر نیست", msg, findViewById(R.id.ll_content),null);
		}
		else if(ex.contains("no channel"))
		{
			if(GlobalFunctions.isStringEmpty(ch_id))
				GlobalFunctions.showPopup(getBaseContext(), GetOzv.this, "آدرس کانال معتبر نیست", "شما نام کاربری وارد کرده‌اید. فقط برای کانال‌ها می‌توانید سفارش عضو دهید. لطفا آدرس کانال را وارد کنید.", findViewById(R.id.ll_content),null);
		}
		else if(ex.contains("no mach id --old"))
		{
			if(GlobalFunctions.isStringEmpty(ch_id))
				GlobalFunctions.showPopup(getBaseContext(), GetOzv.this, "آدرس کانال معتبر نیست", "بنظر می‌آید آدرس کانال عوض شده است. لطفا مطمئن شوید آدرس کانال را درست وارد کرده اید.", findViewById(R.id.ll_content),null);
		}
		else if(ex.contains("empty res"))
		{
			String msg="آدرس کانال معتبر نیست. لطفا آدرس کانال را دوباره وارد کنید.\n";
			msg+="برای سفارش عضو باید آدرس کانال خود را در حالت عمومی وارد کنید. لطفا مطمئن شوید آدرس خصوصی کانال را وارد نکرده باشید.";
			if(GlobalFunctions.isStringEmpty(ch_id))
				GlobalFunctions.showPopup(getBaseContext(), GetOzv.this, "آدرس کانال معتبر نیست", msg, findViewById(R.id.ll_content),null);
		}
		else if(ex.contains("FLOOD_WAIT"))
		{
			String sec="چند";
			// "FLOOD_WAIT_30" splits on "_" into FLOOD, WAIT and 30, so sec becomes "30"; any
			// other shape keeps the generic word in the message.
			String[] tmp=ex.split("_");
			if(tmp.length==3)
			{
				sec=tmp[2];
			}
			String msg="در حال حاضر امکان پیدا کردن کانال وجود ندارد. این محدودیت موقتی و از سمت تلگرام است لطفا حدود xx ثانیه بعد دوباره تست کنید.".replace("xx", sec);
			if(GlobalFunctions.isStringEmpty(ch_id))
				GlobalFunctions.showPopup(getBaseContext(), GetOzv.this, "محدودیت تلگرام", msg, findViewById(R.id.ll_content),null);
		}
		else
		{
			if(GlobalFunctions.isStringEmpty(ch_id))
				GlobalFunctions.showPopup(getBaseContext(), GetOzv.this, "آدرس کانال معتبر نیست", "آدرس کانال معتبر نیست. لطفا آدرس کانال را دوباره وارد کنید.", findViewById(R.id.ll_content),null);
			// Unrecognized reasons are reported even when ch_id is empty.
			preq=WebUtility.getReqDelChGetOzv(getBaseContext(), ch_id, ex);
		}
		// Makes sure that any failure for a given channel id is reported, including the recognized
		// cases above, which only show popups.
		if(!GlobalFunctions.isStringEmpty(ch_id) && preq==null)
			preq=WebUtility.getReqDelChGetOzv(getBaseContext(), ch_id, ex);
		if(preq!=null)
		{
			final PostRequest preq2=preq;
			preq.setCallBack(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					finishReqStatusCh(preq2);
					return null;
				}
			});
			preq.run();
		}
    	else
    	{
    		// With no report sent, the UI is restored right away; otherwise finishReqStatusCh
    		// restores it when the reply arrives.
    		ll_loading.setVisibility(View.GONE);
    		btn_getOzv.setEnabled(true);	
    	}
		
	}
	
	/**
	 * The server's reply to a failure report may carry a refreshed channel list under "ch";
	 * without one, the empty-history view is shown. A "message" key adds a popup built from
	 * "title" and "content".
	 */
	private void finishReqStatusCh(PostRequest preq)
	{
		
		if(preq.outPutData.containsKey("ch"))
		{
			updateChList(preq.outPutData.get("ch"));
		}
		else
		{
			findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
			ListView lv_getOzv_history=findViewById(R.id.lv_getOzv_history);
			lv_getOzv_history.setVisibility(View.GONE);
		}
		if(preq.outPutData.containsKey("message"))
    	{
    		String title=preq.outPutData.get("title");
    		String msg=preq.outPutData.get("content");
    		GlobalFunctions.showPopup(getBaseContext(), GetOzv.this, title, msg, findViewById(R.id.ll_content),null);
    	}
		ll_loading.setVisibility(View.GONE);
		btn_getOzv.setEnabled(true);	
	}
	
	
	
	/**
	 * The loading view starts visible, so it covers the screen until the history request in
	 * onResume completes.
	 */
	private void initLayout() {
		setLayout(R.layout.get_ozv);
		initMainLayot();
        disableBtnGetCoin(true);
        ll_loading=findViewById(R.id.ll_getOzv_loading);
        ll_loading.setVisibility(View.VISIBLE);
    }

	
	/**
	 * A reply without "result" is treated as malformed. A "msg" popup is shown whatever the result
	 * is. A result of "0" means there is no history; any other value is parsed from "ch".
	 */
	void getHistoryFinish(PostRequest req)
    {
		ll_loading.setVisibility(View.GONE);
        btn_getOzv.setEnabled(true);
    	if(!req.outPutData.containsKey("result"))
        {
    		GlobalFunctions.MyToast_long(getResources().getString(R.string.error_no_string_in_json), getBaseContext());
            return;
        }
    	if(req.outPutData.containsKey("msg"))
		{
			String msgPost=req.outPutData.get("msg");
			if(!GlobalFunctions.isStringEmpty(msgPost))
    		{
    			GlobalFunctions.showPopup(getBaseContext(), self, "", msgPost, findViewById(R.id.ll_content),null);
    		}
		}
    	if(req.outPutData.get("result").equals("0"))
    	{
    		findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
			ListView lv_getOzv_history=findViewById(R.id.lv_getOzv_history);
			lv_getOzv_history.setVisibility(View.GONE);
			return;
    	}
    	
		updateChList(req.outPutData.get("ch"));
    	
    }
    
	/**
	 * Builds the history list from a JSON array of objects with ch_user and ch_id. A null or
	 * unparseable string leaves len at 0 and shows the empty view. An element that is not an
	 * object shows a toast and aborts, leaving the list as it was.
	 */
	private void updateChList(String chSTR)
	{
		List<GetOzvHistory_data> data = new ArrayList<GetOzvHistory_data>();
		JSONObject jObject;
    	JSONArray jArray=null;
    	int len=0;
    	try
    	{
    		jArray = new JSONArray(chSTR);
    		len=jArray.length();
    	}
    	catch(JSONException ex){}
    	for(int i=0;i<len;i++)
    	{
    		try
    		{
    			jObject = jArray.getJSONObject(i);
    		}
    		catch(JSONException ex)
    		{
    			GlobalFunctions.MyToast_long(getResources().getString(R.string.error_no_string_in_json), getBaseContext());
                return;
    		}
    		
    		String ch_user=getStringOfObject(jObject, "ch_user");
    		String ch_id=getStringOfObject(jObject, "ch_id");
    		data.add(new GetOzvHistory_data(ch_user,ch_id));
    	}
    	ListView lv_getOzv_history=findViewById(R.id.lv_getOzv_history);
    	// An empty array is handled like missing data, with the no-data view shown instead of an
    	// empty list.
    	if(len==0)
    	{
    		findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
			lv_getOzv_history.setVisibility(View.GONE);
			return;
    	}
    	findViewById(R.id.ll_noData).setVisibility(View.GONE);
		lv_getOzv_history.setVisibility(View.VISIBLE);
    	LogGetOzvHistoryAdapter adapter = new LogGetOzvHistoryAdapter(GetOzv.this.getBaseContext(), data,this,null);
        lv_getOzv_history.setAdapter(adapter);
	}
	
	/**
	 * Returns "" for a null object or a missing key; org.json's getString also turns non-string
	 * values into text, e.g. the number 123 becomes "123".
	 */
	private String getStringOfObject(JSONObject jObject,String index)
    {
		if(jObject==null)
    		return "";
    	try {
    		return jObject.getString(index);
        }
        catch (Throwable e) {}
    	return "";
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
