/*
 * Lets the user type a public Telegram channel username, finds that channel through the Telegram
 * API, and, once a post is picked, opens GetViewChannel with the channel serialized into the
 * intent. A button click runs gotoGetOzvCh (contacts search), which falls back to gotoGetOzvChTry2
 * (exact username resolve); both end in validateChannel. validateChannel either asks the user to
 * pick a post, setting flags on the shared GlobalVar singleton, or shows an error popup and may
 * report the channel to the server. The next onResume reads the picked post from GlobalVar and
 * starts the order screen; unless no post was picked, it also reloads the history list from the
 * server. The sendReq flag is shared by both lookups, and zarib and jsCountView are cached from
 * the history reply and forwarded.
 */
package ir.jaldafen.ozvbegir;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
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
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.MessagesStorage;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.RequestDelegate;
import org.telegram.tgnet.SerializedData;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

public class GetView extends MyActivity {
	/**
	 * Holds this activity so anonymous callbacks can use it for focus lookup, popups and the
	 * history adapter.
	 */
	GetView self;
	EditText et_chName;
	LinearLayout ll_loading, btn_getOzv;
	/**
	 * They start as "1" and "" and are replaced by the "vz" and "cv" values of a non-zero history
	 * result; both are sent on as extras to GetViewChannel.
	 */
	String zarib, jsCountView;

	/**
	 * The last chat handed to validateChannel, possibly null. onResume starts GetViewChannel only
	 * while this is non-null.
	 */
	TLRPC.Chat chGlobal;

	public GetView() {
		zarib = "1";
		jsCountView = "";
		sendReq = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout();
		self = this;
		disableBtnGetView(false);
		init();

		ProgressBar pb = findViewById(R.id.getOzv_loading);
		pb.getIndeterminateDrawable().setColorFilter(Color.rgb(150, 150, 150),
				PorterDuff.Mode.MULTIPLY);
		int[] ids = { R.id.txt_unfollow_header, R.id.txt_unfollow_header,
				R.id.txt_tg, R.id.txt_noCh, R.id.txt_history, R.id.txt_getOzv };
		setFont(ids);
	}

	@Override
	protected void onResume() {
		super.onResume();
		final GlobalVar gv = GlobalVar.getInstanse();
		// selectPost is set by the select callback in validateChannel before the channel is
		// opened. Clearing it here means a later resume does not start the order screen a second
		// time.
		if (gv.selectPost && chGlobal != null) {
			gv.selectPost = false;
			// The select callback resets idPost to -1, so a negative value means no post was
			// chosen. In that case a toast is shown and the method returns before the history
			// reload.
			if (gv.idPost >= 0) {
				Intent intent = new Intent(this, GetViewChannel.class);
				intent.putExtra("ch_title", chGlobal.title);
				intent.putExtra("ch_username", chGlobal.username);
				intent.putExtra("ch_id", Integer.toString(chGlobal.id));
				intent.putExtra("post_id", Integer.toString(gv.idPost));
				intent.putExtra("post_msg", gv.msgPost);
				intent.putExtra("curent", Integer.toString(gv.msgView));
				intent.putExtra("zarib", zarib);
				intent.putExtra("jsCountView", jsCountView);

				// The chat is written with Telegram's TL serialization and Base64 encoded so it
				// can travel as a String extra. cleanup is called only after toByteArray has
				// produced the bytes.
				SerializedData serializedData = new SerializedData();
				chGlobal.serializeToStream(serializedData);
				String chSerialized = Base64.encodeToString(
						serializedData.toByteArray(), Base64.DEFAULT);
				serializedData.cleanup();
				intent.putExtra("ch", chSerialized);
				startActivity(intent);
			} else {
				GlobalFunctions
						.MyToast_long(
								"شما هیچ پستی انتخاب نکرده‌اید. لطفا پست مورد نظر خود را انتخاب کنید.",
								getApplicationContext());
				return;
			}
		}
		// Every resume that gets this far refetches the history. The overlay stays visible until
		// the callback hides it, and getHistoryFinish also re-enables the order button.
		final PostRequest preq = WebUtility.getReqGetHistoryGetOzv(
				getBaseContext(), "viw");
		ll_loading.setVisibility(View.VISIBLE);
		preq.setCallBack(new Callable<Void>() {
			public Void call() throws Exception {
				ll_loading.setVisibility(View.GONE);
				getHistoryFinish(preq);
				return null;
			}
		});
		preq.run();
	}

	/**
	 * Set to true whenever a Telegram lookup is sent and cleared by the first callback that runs
	 * on the UI thread. A callback that finds it false returns without doing anything.
	 * gotoGetOzvChTry2 sets it again from inside the first lookup's callback.
	 */
	boolean sendReq;

	/**
	 * First lookup, a fuzzy contacts search capped at 5 results. When ch_id is non-empty it
	 * matches on the chat id as a decimal string; otherwise it matches usernames ignoring case.
	 * Example: input "MyChan" with results "mychan_news" and "mychan" matches the second. A miss,
	 * an error or an empty result goes to gotoGetOzvChTry2 rather than to an error popup.
	 */
	public void gotoGetOzvCh(final String username, final String ch_id,
			final int ozvType) {
		ll_loading.setVisibility(View.VISIBLE);
		btn_getOzv.setEnabled(false);
		// The soft keyboard is hidden so the overlay and any popup are not covered.
		View view = self.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		TLRPC.TL_contacts_search req = new TLRPC.TL_contacts_search();
		req.q = username;
		req.limit = 5;
		sendReq = true;
		ConnectionsManager.getInstance(0).sendRequest(req,
				new RequestDelegate() {
					public void run(TLObject response,
							final TLRPC.TL_error error) {
						// The delegate is called off the main thread, so all view work is posted
						// to the UI thread.
						AndroidUtilities.runOnUIThread(new Runnable() {
							public void run() {
								if (!sendReq) {
									return;
								}
								sendReq = false;
								if (error == null) {
									TLRPC.TL_contacts_found res = (TLRPC.TL_contacts_found) response;
									final ArrayList<TLRPC.User> users = res.users;
									final ArrayList<TLRPC.Chat> chats = res.chats;
									// Found users and chats are cached in account 0's controller
									// and storage before matching, so chats found here are known
									// locally.
									MessagesController.getInstance(0)
											.putUsers(users, false);
									MessagesController.getInstance(0).putChats(
											chats, false);
									MessagesStorage
											.getInstance(0)
											.putUsersAndChats(users, chats,
													false, true);
									if (chats.size() > 0 || users.size() > 0) {
										if (chats.size() > 0) {
											if (!GlobalFunctions
													.isStringEmpty(ch_id)) {
												for (int i = 0; i < chats
														.size(); ++i) {
													String inDb_ch_id = Integer
															.toString(chats
																	.get(i).id);
													if (ch_id
															.equals(inDb_ch_id)) {
														validateChannel(
																username,
																"",
																chats.get(i),
																ch_id);
														return;
													}
												}
												gotoGetOzvChTry2(username, ch_id);
											} else {
												for (int i = 0; i < chats
														.size(); ++i) {
													String uname = chats.get(i).username;
													if (username != null
															&& uname != null) {
														if (username
																.toLowerCase()
																.equals(uname
																		.toLowerCase())) {
															validateChannel(
																	username,
																	"",
																	chats.get(i),
																	ch_id);
															return;
														}
													}
												}
												gotoGetOzvChTry2(username, ch_id);
											}
										} else {
											gotoGetOzvChTry2(username, ch_id);
										}
									} else {
										gotoGetOzvChTry2(username, ch_id);
									}
								} else {
									gotoGetOzvChTry2(username, ch_id);
								}
							}
						});
					}
				}, ConnectionsManager.RequestFlagFailOnServerErrors);
	}

	/**
	 * Second lookup by exact username resolve. Unlike the search, every failure here reaches
	 * validateChannel with an err text that selects its message. "no mach id --old:..." is used
	 * when an id was given but not returned, "no channel" when only users come back, "empty res"
	 * when nothing comes back, and otherwise the Telegram error text.
	 */
	public void gotoGetOzvChTry2(final String username, final String ch_id) {
		ll_loading.setVisibility(View.VISIBLE);
		btn_getOzv.setEnabled(false);
		View view = self.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		TLRPC.TL_contacts_resolveUsername req = new TLRPC.TL_contacts_resolveUsername();
		req.username = username;
		sendReq = true;
		ConnectionsManager.getInstance(0).sendRequest(req,
				new RequestDelegate() {
					public void run(TLObject response,
							final TLRPC.TL_error error) {
						AndroidUtilities.runOnUIThread(new Runnable() {
							public void run() {
								if (!sendReq) {
									return;
								}
								sendReq = false;
								if (error == null) {
									final TLRPC.TL_contacts_resolvedPeer res = (TLRPC.TL_contacts_resolvedPeer) response;
									final ArrayList<TLRPC.User> users = res.users;
									final ArrayList<TLRPC.Chat> chats = res.chats;
									MessagesController.getInstance(0)
											.putUsers(users, false);
									MessagesController.getInstance(0).putChats(
											chats, false);
									MessagesStorage
											.getInstance(0)
											.putUsersAndChats(users, chats,
													false, true);
									if (chats.size() > 0 || users.size() > 0) {
										if (chats.size() > 0) {
											if (!GlobalFunctions
													.isStringEmpty(ch_id)) {
												for (int i = 0; i < chats
														.size(); ++i) {
													String inDb_ch_id = Integer
															.toString(chats
																	.get(i).id);
													if (ch_id
															.equals(inDb_ch_id)) {
														validateChannel(
																username,
																"",
																chats.get(i),
																ch_id);
														return;
													}
												}
												// Example: ch_id "100" while the first resolved chat
												// has id 200 gives err "no mach id
												// --old:100-new:200" and a null chat.
												validateChannel(
														username,
														"no mach id --old:"
																+ ch_id
																+ "-new:"
																+ Integer.toString(chats
																		.get(0).id),
														null, ch_id);
											} else {
												for (int i = 0; i < chats
														.size(); ++i) {
													String uname = chats.get(i).username;
													if (username != null
															&& uname != null) {
														if (username
																.toLowerCase()
																.equals(uname
																		.toLowerCase())) {
															validateChannel(
																	username,
																	"",
																	chats.get(i),
																	ch_id);
															return;
														}
													}
												}
												// With no stored id and no case-insensitive username
												// match, the first resolved chat is accepted anyway.
												validateChannel(username, "",
														chats.get(0), ch_id);
											}
										} else {
											validateChannel(username,
													"no channel", null, ch_id);
										}
									} else {
										validateChannel(username, "empty res",
												null, ch_id);
									}
								} else {
									// Telegram error text such as "FLOOD_WAIT_30" is passed
									// through as err and parsed in validateChannel.
									validateChannel(username, error.text, null,
											ch_id);
								}
							}
						});
					}
				}, ConnectionsManager.RequestFlagFailOnServerErrors);
	}

	private void init() {
		et_chName = findViewById(R.id.et_chName);
		btn_getOzv = findViewById(R.id.btn_getOzv);
		btn_getOzv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (GlobalFunctions
						.isStringEmpty(et_chName.getText().toString())) {
					GlobalFunctions.MyToast_long("لطفا آدرس کانال را وارد کنید",
							getBaseContext());
					return;
				} else {
					String channel = et_chName.getText().toString();
					// Every "@" is removed and surrounding spaces are trimmed, so " @mychan "
					// becomes "mychan".
					channel = channel.replace("@", "").trim();
					if (channel == null) {
						return;
					}
					// An empty ch_id makes both lookups match by username instead of by id.
					gotoGetOzvCh(channel, "", 1);
				}
			}
		});
		final TextView txt_address = findViewById(R.id.txt_address);
		et_chName.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Mirrors the typed text as a telegram.me preview on every edit.
			public void afterTextChanged(Editable s) {
				txt_address.setText("telegram.me/"
						+ et_chName.getText().toString());
			}
		});
	}

	/**
	 * An empty err means success. A null chat then only shows a toast, while a non-null chat opens
	 * the post-selection popup. A non-empty err is matched by substring to choose a popup, and
	 * popups appear only when ch_id is empty, that is, for typed input. With a stored ch_id, a
	 * delete request carrying err goes to the server instead.
	 */
	private void validateChannel(final String channel, String err,
			TLRPC.Chat chat, final String ch_id) {
		// Assigned even when chat is null, so a failed lookup stops onResume from using a channel
		// from an earlier lookup.
		chGlobal = chat;
		if (err.equals("")) {
			if (chat == null) {
				GlobalFunctions.MyToast_short("آدرس کانال معتبر نیست",
						getBaseContext());
				ll_loading.setVisibility(View.GONE);
				btn_getOzv.setEnabled(true);
				return;
			} else {
				final TLRPC.Chat chGlob = chat;
				final Callable<Void> select = new Callable<Void>() {
					public Void call() throws Exception {
						GlobalVar gv = GlobalVar.getInstanse();
						gv.canReturn = false;
						gv.selectPost = true;
						gv.openGetCoin = true;
						gv.idPost = -1;
						gv.msgPost = "";
						// If the chat has no photo, dereferencing it throws, and imgLoc becomes
						// null instead.
						try {
							gv.imgLoc = chGlob.photo.photo_small;
						} catch (Throwable t) {
							gv.imgLoc = null;
						}
						Intent i = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://telegram.me/"
										+ chGlob.username));
						i.setPackage("ir.jaldafen.ozvbegir");
						startActivity(i);
						return null;
					}
				};
				final Callable<Void> cancel = new Callable<Void>() {
					public Void call() throws Exception {
						ll_loading.setVisibility(View.GONE);
						btn_getOzv.setEnabled(true);
						return null;
					}
				};
				String msg = "شما در حال سفارش بازدید برای کانال "
						+ chat.username;
				msg = msg + " هستید.\n"
						+ " لطفا پست مورد نظر برای دریافت بازدید را انتخاب کنید.";
				GlobalFunctions.showPopup2b(getBaseContext(), self,
						"انتخاب پست", msg, findViewById(R.id.ll_content),
						select, cancel, "انتخاب پست", "انصراف");
				// The overlay is cleared as soon as the popup is shown, not after the user
				// answers; cancel clears it again.
				ll_loading.setVisibility(View.GONE);
				btn_getOzv.setEnabled(true);
				return;
			}
		}
		PostRequest preq = null;
		if (err.contains("USERNAME_INVALID")
				|| err.contains("USERNAME_NOT_OCCUPIED")
				|| err.contains("QUERY_TOO_SHORT")) {
			String msg = "آدرس کانال معتبر نیست. لطفا آدرس کانال را دوباره وارد کنید."
					+ "\n";
			msg = msg + "برای سفارش بازدید باید آدرس کانال خود را در حالت عمومی وارد کنید. لطفا مطمئن شوید آدرس خصوصی کانال را وارد نکرده باشید.";
			msg = msg
					+ "در صورت نیاز به آموزش عمومی کردن کانال به راهنما واقع در منوی سمت راست برنامه مراجعه کنید.";
			if (GlobalFunctions.isStringEmpty(ch_id)) {
				GlobalFunctions.showPopup(getBaseContext(), this,
						"آدرس کانال معتبر نیست", msg,
						findViewById(R.id.ll_content), null);
			}
		} else if (err.contains("no channel")) {
			if (GlobalFunctions.isStringEmpty(ch_id)) {
				GlobalFunctions
						.showPopup(
								getBaseContext(),
								this,
								"آدرس کانال معتبر نیست",
								"شما نام کاربری وارد کرده‌اید. فقط برای کانال‌ها می‌توانید سفارش بازدید دهید. لطفا آدرس کانال را وارد کنید.",
								findViewById(R.id.ll_content), null);
			}
		} else if (err.contains("no mach id --old")) {
			if (GlobalFunctions.isStringEmpty(ch_id)) {
				GlobalFunctions
						.showPopup(
								getBaseContext(),
								this,
								"آدرس کانال معتبر نیست",
								"بنظر می‌آید آدرس کانال عوض شده است. لطفا مطمئن شوید آدرس کانال را درست وارد کرده اید.",
								findViewById(R.id.ll_content), null);
			}
		} else if (err.contains("empty res")) {
			String msg = "آدرس کانال معتبر نیست. لطفا آدرس کانال را دوباره وارد کنید."
					+ "\n";
			msg = msg + "برای سفارش بازدید باید آدرس کانال خود را در حالت عمومی وارد کنید. لطفا مطمئن شوید آدرس خصوصی کانال را وارد نکرده باشید.";
			if (GlobalFunctions.isStringEmpty(ch_id)) {
				GlobalFunctions.showPopup(getBaseContext(), this,
						"آدرس کانال معتبر نیست", msg,
						findViewById(R.id.ll_content), null);
			}
		} else if (err.contains("FLOOD_WAIT")) {
			// Example: "FLOOD_WAIT_42" splits into three parts and sec becomes "42". Any other
			// shape keeps the default word.
			String[] parts = err.split("_");
			String sec = "چند";
			if (parts.length == 3) {
				sec = parts[2];
			}
			String msg = "در حال حاضر امکان پیدا کردن کانال وجود ندارد. این محدودیت موقتی و از سمت تلگرام است لطفا حدود "
					+ sec + " ثانیه بعد دوباره تست کنید.";
			if (GlobalFunctions.isStringEmpty(ch_id)) {
				GlobalFunctions.showPopup(getBaseContext(), this,
						"محدودیت تلگرام", msg, findViewById(R.id.ll_content),
						null);
			}
		} else {
			if (GlobalFunctions.isStringEmpty(ch_id)) {
				GlobalFunctions.showPopup(getBaseContext(), this,
						"آدرس کانال معتبر نیست",
						"آدرس کانال معتبر نیست. لطفا آدرس کانال را دوباره وارد کنید.",
						findViewById(R.id.ll_content), null);
			}
			// Errors not recognized above are always reported to the server, even when ch_id is
			// empty.
			preq = WebUtility.getReqDelChGetOzv(getBaseContext(), ch_id, err);
		}

		// Recognized errors are also reported, but only for a stored channel id.
		if (!GlobalFunctions.isStringEmpty(ch_id) && preq == null) {
			preq = WebUtility.getReqDelChGetOzv(getBaseContext(), ch_id, err);
		}
		if (preq != null) {
			final PostRequest preq2 = preq;
			preq.setCallBack(new Callable<Void>() {
				public Void call() throws Exception {
					finishReqStatusCh(preq2);
					return null;
				}
			});
			preq.run();
		} else {
			// With no request in flight the UI is reset here; otherwise finishReqStatusCh resets
			// it.
			ll_loading.setVisibility(View.GONE);
			btn_getOzv.setEnabled(true);
		}
	}

	/**
	 * Handles the server's answer to a delete report. It redraws the history from "ch" or shows
	 * the empty state, then shows a popup from "title" and "content" only when a "message" key is
	 * present.
	 */
	private void finishReqStatusCh(PostRequest preq) {
		if (preq.outPutData.containsKey("ch")) {
			updateChList(preq.outPutData.get("ch"));
		} else {
			findViewById(R.id.ll_noData)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.lv_getOzv_history)
					.setVisibility(View.GONE);
		}
		if (preq.outPutData.containsKey("message")) {
			String title = preq.outPutData.get("title");
			String msg = preq.outPutData.get("content");
			GlobalFunctions.showPopup(getBaseContext(), this, title, msg,
					findViewById(R.id.ll_content), null);
		}
		ll_loading.setVisibility(View.GONE);
		btn_getOzv.setEnabled(true);
	}

	private void initLayout() {
		setLayout(R.layout.get_bazdid);
		initMainLayot();
		disableBtnGetCoin(true);
		ll_loading = findViewById(R.id.ll_getOzv_loading);
		ll_loading.setVisibility(View.VISIBLE);
	}

	/**
	 * A missing "result" key gives a toast. A non-empty "msg" is shown whatever the result is.
	 * Result "0" shows the empty state, and any other result stores "vz" and "cv" and redraws the
	 * list from "ch".
	 */
	void getHistoryFinish(PostRequest preq) {
		ll_loading.setVisibility(View.GONE);
		btn_getOzv.setEnabled(true);
		if (preq.outPutData.containsKey("result") == false) {
			GlobalFunctions.MyToast_long(
					getResources().getString(R.string.error_no_string_in_json),
					getBaseContext());
		} else {
			if (preq.outPutData.containsKey("msg")) {
				String msg = preq.outPutData.get("msg");
				if (!GlobalFunctions.isStringEmpty(msg)) {
					GlobalFunctions.showPopup(getBaseContext(), self, "", msg,
							findViewById(R.id.ll_content), null);
				}
			}
			if (preq.outPutData.get("result").equals("0")) {
				findViewById(R.id.ll_noData)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.lv_getOzv_history)
						.setVisibility(View.GONE);
			} else {
				zarib = preq.outPutData.get("vz");
				if (preq.outPutData.containsKey("cv")) {
					jsCountView = preq.outPutData.get("cv");
				} else {
					jsCountView = "";
				}
				updateChList(preq.outPutData.get("ch"));
			}
		}
	}

	/**
	 * Builds one history row per element of the JSON array. Unparsable JSON counts as zero items
	 * and shows the empty state. An element that is not an object shows a toast and returns,
	 * leaving the list view as it was.
	 */
	private void updateChList(String chJson) {
		List<GetOzvHistory_data> list = new ArrayList<GetOzvHistory_data>();
		int countCh = 0;
		JSONArray jsonArrayCh = null;
		try {
			jsonArrayCh = new JSONArray(chJson);
			countCh = jsonArrayCh.length();
		} catch (JSONException e) {
			countCh = 0;
		}
		JSONObject jsonObjectCh = null;
		for (int i = 0; i < countCh; i++) {
			try {
				jsonObjectCh = jsonArrayCh.getJSONObject(i);
			} catch (JSONException e) {
				GlobalFunctions
						.MyToast_long(
								getResources().getString(
										R.string.error_no_string_in_json),
								getBaseContext());
				return;
			}
			// A missing field becomes "" through getStringOfObject, so a partial item still gets a
			// row.
			String ch_user = getStringOfObject(jsonObjectCh, "ch_user");
			String ch_id = getStringOfObject(jsonObjectCh, "ch_id");
			list.add(new GetOzvHistory_data(ch_user, ch_id));
		}
		ListView LV_history = findViewById(R.id.lv_getOzv_history);
		if (countCh == 0) {
			findViewById(R.id.ll_noData)
					.setVisibility(View.VISIBLE);
			LV_history.setVisibility(View.GONE);
		} else {
			findViewById(R.id.ll_noData)
					.setVisibility(View.GONE);
			LV_history.setVisibility(View.VISIBLE);
			LogGetOzvHistoryAdapter adapter = new LogGetOzvHistoryAdapter(
					getBaseContext(), list, null, self);
			LV_history.setAdapter(adapter);
		}
	}

	/**
	 * Returns "" for a null object or a missing or unreadable field, so callers never handle
	 * JSONException.
	 */
	private String getStringOfObject(JSONObject jsonObject, String filed) {
		try {
			if (jsonObject == null) {
				return "";
			}
			return jsonObject.getString(filed);
		} catch (JSONException e) {
			return "";
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
