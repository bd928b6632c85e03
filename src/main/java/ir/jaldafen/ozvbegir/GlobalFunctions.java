/*
 * Static helpers the app's screens share: reading and writing two preference stores, showing
 * popups with fallbacks, building form-encoded query strings, shuffling and Base64-decoding
 * strings, posting notifications and opening other apps. String values such as the user id, phone,
 * username and the page to open live in the private "app" preferences reached through
 * ApplicationLoader.applicationContext. Coins, the market counter and the notification times live
 * in the default preferences of a passed Context. Each popup helper first tries a full-screen
 * PopupWindow; if that throws it falls back to an AlertDialog, and if that throws too, to a long
 * toast.
 */
package ir.jaldafen.ozvbegir;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import ir.jaldafen.ozvbegir.adapter.FandQAdapter;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

import org.telegram.messenger.ApplicationLoader;

public class GlobalFunctions {
    public static Context globalCon = null;

    /**
     * Null or "" returns "" before any decoding. Otherwise the decoded bytes are turned into a
     * String with the platform default charset, and input that is not valid Base64 throws
     * IllegalArgumentException.
     */
    public static String base64decoded(String str) {
        if (isStringEmpty(str)) return "";
        byte[] data = Base64.decode(str, Base64.DEFAULT);
        return new String(data);
    }
    /**
     * Writes to the private "app" file that getStringPreference reads. commit() writes
     * synchronously, so a read right after this call sees the new value.
     */
    public static void updateSharedPreferencesString(String key, String value){
        SharedPreferences pref = ApplicationLoader.applicationContext.getSharedPreferences("app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pref.edit();
        editor.putString(key, value);
        editor.commit();
    }
    /**
     * Builds "s", then 6 to 13 characters picked at random from an alphabet, then the alphabet's
     * last character, for a total length of 8 to 15. The alphabet comes from
     * WebUtility.getReqsrd(1) after two rounds of Base64 decoding. An empty alphabet makes
     * r.nextInt(0) throw IllegalArgumentException.
     */
    public static String generateRandomString() {
        String key = WebUtility.getReqsrd(1);
        String decodedStr = base64decoded(key);
        StringBuilder str = new StringBuilder();
        str.append("s");
        Random r = new Random();
        // This is the second decoding round, applied to the result of the first.
        char[] chars = base64decoded(decodedStr).toCharArray();
        // nextInt(8) gives 0..7, so the count is 6..13; for example, a draw of 2 gives 8 random
        // characters and a 10-character result.
        int randomLenght = r.nextInt(8) + 6;
        for (int i = 0; i < randomLenght; i++) {
            str.append(chars[r.nextInt(chars.length)]);
        }
        str.append(chars[chars.length - 1]);
        return str.toString();
    }
    /**
     * A missing key gives "", so unset values and values cleared to "" look the same to callers.
     */
    public static String getStringPreference(String key){
        SharedPreferences pref = ApplicationLoader.applicationContext.getSharedPreferences("app", Context.MODE_PRIVATE);
        return pref.getString(key,"");
    }
    /**
     * Returns 0 until a count has been stored.
     */
    public static int getNumberOfCoins(Context con){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(con);
        return pref.getInt("coins_num",0);
    }
    /**
     * Replaces the stored total; it does not add to it.
     */
    public static void updateCoinsCount(Context con, int count){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(con);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("coins_num", count);
        editor.commit();
    }
    /**
     * Stores "" rather than removing the key; getUserId returns "" in both cases.
     */
    public static void removeAccessCode() {
        updateSharedPreferencesString("user_id", "");
    }
    /**
     * Returns false and lowers a counter while the counter is above zero, and returns true once it
     * has reached zero. The counter starts at 1 when absent. For example, the first call stores 0
     * and returns false, and every later call returns true without writing.
     */
    public static Boolean cheakShowMarket(Context con) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(con);
        int count_show_market = pref.getInt("count_show_market",1);
        boolean resp = false;
        if (count_show_market > 0) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("count_show_market", count_show_market - 1);
            editor.commit();
        } else resp = true;
        return resp;
    }
    public static String getUserId() {
        return getStringPreference("user_id");
    }
    public static String getPhone() {
        return getStringPreference("phone");
    }
    /**
     * Any exception from building or showing the toast is swallowed, so callers never see a
     * failure.
     */
    public static void MyToast_long(String msg, Context con) {
        try {
            Toast.makeText(con, msg, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        }
    }
    public static void MyToast_short(String msg, Context con) {
        try {
            Toast.makeText(con, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }
    public static String getUserName() {
        return getStringPreference("username");
    }
    /**
     * millis is an absolute wall-clock deadline; getTimeTimer compares it with
     * System.currentTimeMillis().
     */
    public static void updateTimeLimitNotify(Context con, long millis) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(con);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("time_limit_notify", millis);
        editor.commit();
    }
    public static void updateTimeOpenAppNotify(Context con) {
        long millis = System.currentTimeMillis();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(con);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("time_OpenApp_notify", millis);
        editor.commit();
    }
    /**
     * Returns the milliseconds left until the stored deadline, or -1 when none is stored (the
     * default is -1) or it has passed. For example, a deadline 5000 ms ahead returns about 5000,
     * and a deadline equal to now returns 0.
     */
    public static long getTimeTimer(Context con) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(con);
        long millis = pref.getLong("time_limit_notify", -1);
        if (millis < System.currentTimeMillis()) return -1;
        return (millis - System.currentTimeMillis());
    }
    /**
     * Shows a message with one button, and func_run runs once when the user closes it, either by
     * the button or by any other dismissal. viewP serves only as the anchor whose window shows the
     * popup. Exceptions from func_run are swallowed on every path.
     */
    public static void showPopupCustomBtnText(final Context context, final MyActivity myActivity, final String titleP , final String contentP, View viewP
            , final Callable<Void> func_run, final String btnText) {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.popup_view_layout, null);
            final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            Button btnDismiss = popupView.findViewById(R.id.popup_btn);
            btnDismiss.setText(btnText);
            btnDismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (func_run != null) {
                            func_run.call();
                        }
                    } catch (Exception e) {
                    }
                    // The callback has run: the dismiss listener must not run it again.
                    popupWindow.setOnDismissListener(null);
                    popupWindow.dismiss();
                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                    try {
                        if (func_run != null) {
                            func_run.call();
                        }
                    } catch (Exception e) {
                    }
                }
            });
            // A non-null background lets the PopupWindow handle back-key and outside-touch
            // dismissal, which then reaches the dismiss listener above.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.showAtLocation(viewP, Gravity.CENTER, 0, 0);
            // The window is already showing, so focusability takes effect only with the update()
            // call that follows.
            popupWindow.setFocusable(true);
            popupWindow.update();

            TextView txt_title = popupView.findViewById(R.id.popup_txt_title);
            // An empty title hides the whole title container rather than leaving an empty row.
            if (isStringEmpty(titleP)) {
                popupView.findViewById(R.id.ll_popV_holder_title).setVisibility(View.GONE);
            } else {
                txt_title.setText(titleP);
            }
            TextView txt_content = popupView.findViewById(R.id.popup_txt_content);
            txt_content.setText(contentP);
            myActivity.setFont(new int[]{R.id.popup_txt_title, R.id.popup_txt_content, R.id.popup_btn}, popupView);
        } catch (Exception e) {
            try {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(myActivity, AlertDialog.THEME_HOLO_DARK);
                alertDialog.setTitle(titleP)
                        .setMessage(contentP)
                        .setNeutralButton(btnText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // dismiss() does not fire the OnCancelListener, so a button tap
                                // runs func_run only once.
                                dialog.dismiss();
                                try {
                                    if (func_run != null) {
                                        func_run.call();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                try {
                                    if (func_run != null) {
                                        func_run.call();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        })
                        .create().show();
            } catch (Exception e2) {
                // Last fallback: title and content are joined with " - " in a long toast.
                MyToast_long(titleP+" - "+contentP, context);
            }

        }
    }
    /**
     * Same as showPopupCustomBtnText with a fixed button label.
     */
    public static void showPopup(final Context context, final MyActivity myActivity, final String titleP , final String contentP, View viewP
            , final Callable<Void> func_run) {
        showPopupCustomBtnText(context,myActivity,titleP,contentP,viewP,func_run,"بستن");
    }
    /**
     * Builds an x-www-form-urlencoded string from m, joining the pairs with "&" in the map's
     * iteration order. Null or empty keys and values are replaced by "!!empty!!" so no pair is
     * empty. For example, {a:"x y", b:""} gives "a=x+y&b=%21%21empty%21%21". An empty map with
     * addTimeForCache false gives "".
     */
    public static String fixPingUrl(Map<String, String> m,boolean addTimeForCache )
    {
        String postData = "";
        for (Map.Entry<String, String> entry : m.entrySet()) {
            String k = entry.getKey();
            String v = entry.getValue();
            if (v == null || v.isEmpty()) v = "!!empty!!";
            if (k == null || k.isEmpty()) k = "!!empty!!";
            if (!postData.isEmpty()) postData += "&";
            postData += URLEncoder.encode(k);
            postData += "=";
            postData += URLEncoder.encode(v);
        }

        if (addTimeForCache) {
            // Tenths of a second, so the "tut" value changes every 100 ms and makes otherwise
            // equal queries differ; for example, 123456 ms gives tut=1234.
            long time = System.currentTimeMillis() / 100;
            if (!postData.isEmpty()) postData += "&";
            postData += URLEncoder.encode("tut");
            postData += "=";
            postData += URLEncoder.encode(Long.toString(time));
        }
        return postData;
    }    public static String base64coded(String str) {
        return Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
    }
    /**
     * Only null and "" count as empty; a string of spaces does not.
     */
    public static Boolean isStringEmpty(String str) {
        if (str == null || str.isEmpty()) return true;
        return false;
    }
    /**
     * Rebuilds a fixed constant by un-interleaving it, Base64-decodes the result and returns the
     * text after the "___androm___" marker. The first ceil(n/2) characters go to the even
     * positions and the rest to the odd positions. For example, "acebd" becomes "abcde". When the
     * marker appears more than once, only the text between its first and second occurrence is
     * returned.
     */
    public static String myDecodeRedirectS() {
        String k="I5IhU9XFZJb9XIMlUdc9XFZJb9XsNMdlYQUS3xlf2uHvVf3y0B1k1f2uHvVf09j5yh1=";
        // the part before "___androm___" is dropped
        StringBuilder strToCheck=new StringBuilder(k);
        int strToCheck_lenght=k.length();
        int strToCheck_posSrc = 0;
        int strToCheck_posDes = 0;
        // n/2 + n%2 is ceil(n/2); for n=5 it is 3, so positions 0, 2 and 4 are filled.
        while (strToCheck_posSrc < strToCheck_lenght/2+strToCheck_lenght%2) {
            strToCheck.setCharAt(strToCheck_posDes, k.charAt(strToCheck_posSrc));
            strToCheck_posSrc++;
            strToCheck_posDes += 2;
        }
        // The second half fills the odd positions 1, 3, 5 and so on. Between them the two loops
        // overwrite every position of the copy.
        strToCheck_posDes = 1;
        while (strToCheck_posSrc < strToCheck_lenght) {
            strToCheck.setCharAt(strToCheck_posDes, k.charAt(strToCheck_posSrc));
            strToCheck_posSrc++;
            strToCheck_posDes += 2;
        }
        return base64decoded(strToCheck.toString()).split("___androm___")[1];
    }
    /**
     * Base64-decodes msg_id, then applies the same un-interleaving as myDecodeRedirectS with no
     * marker split. For example, a decoded "acbd" has its first two characters placed at positions
     * 0 and 2 and the last two at 1 and 3, giving "abcd". A null or empty msg_id gives "".
     */
    public static String myDecodeP(String msg_id) {
        String tmp = base64decoded(msg_id);
        int strToCheck_lenght = tmp.length();
        int strToCheck_posSrc = 0;
        int strToCheck_posDes = 0;
        StringBuilder strToCheck = new StringBuilder(tmp);
        while (strToCheck_posSrc < (strToCheck_lenght / 2 + strToCheck_lenght % 2)) {
            strToCheck.setCharAt(strToCheck_posDes, tmp.charAt(strToCheck_posSrc));
            strToCheck_posSrc++;
            strToCheck_posDes += 2;
        }
        strToCheck_posDes = 1;
        while (strToCheck_posSrc < strToCheck_lenght) {
            strToCheck.setCharAt(strToCheck_posDes, tmp.charAt(strToCheck_posSrc));
            strToCheck_posSrc++;
            strToCheck_posDes += 2;
        }
        return strToCheck.toString();
    }
    /**
     * Base64-encodes the output of WebUtility.generatetime, which is called with a new
     * generateRandomString() value each time. It then writes the odd-index characters first and
     * the even-index ones after them. For example, "abcde" becomes "bd" + "ace" = "bdace".
     */
    public static String getLogTimeRand(String ip,String cf_ray) {
        String encodedData = Base64.encodeToString(WebUtility.generatetime(cf_ray,ip,generateRandomString()).getBytes(), Base64.NO_WRAP);
        char[] tmp_s = encodedData.toCharArray();
        String srNew = "";
        for (int i = 1; i < encodedData.length(); i += 2) {
            srNew += tmp_s[i];
        }
        for (int i = 0; i < encodedData.length(); i += 2) {
            srNew += tmp_s[i];
        }
        return srNew;
    }
    /**
     * Chooses the intent from openPage and stores the page Login should show under the key
     * "opnePage" in the "app" preferences. openPage must not be null. "openURL" with an empty url
     * opens Login like an unknown page. Then posts the notification under id, opening resultIntent
     * when tapped.
     */
    public static void showNotification(Context context, String title, String message, int id ,String openPage,String url) {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent resultIntent=null;
        if(openPage.equals("openURL") && !isStringEmpty(url)){
            resultIntent = new Intent(Intent.ACTION_VIEW);
            resultIntent.setData(Uri.parse(url));
        }else if(openPage.equals("openLogUnFollow")){
            updateSharedPreferencesString("opnePage","logCoinUnFollow");
            resultIntent = new Intent(context, Login.class);
        }else if(openPage.equals("openBuyCoin")){
            updateSharedPreferencesString("opnePage","buyCoin");
            resultIntent = new Intent(context, Login.class);
        }else {
            updateSharedPreferencesString("opnePage","");
            resultIntent = new Intent(context, Login.class);
        }
        // The page choice is kept in preferences, not in the intent. So when any of several Login
        // notifications is tapped, the value stored by the most recently posted one is in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(context);
        // Android O and later need a channel. Creating one again with the same id does not reset
        // the importance of an existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel("ozv", "عضو", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "ozv");
        }
        builder.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(title).setContentText(message)
                .setContentIntent(pendingIntent).setAutoCancel(true);
        mNotificationManager.notify(id, builder.build());
    }
    /**
     * Two-button variant. Each button runs its own callback and then dismisses the popup. Unlike
     * showPopupCustomBtnText, dismissing by the back key or an outside touch runs neither
     * callback. The fonts come from the activity's assets because myActivity is a plain Activity
     * here.
     */
    public static void showPopup2b(final Context context,final Activity myActivity, final String titleP , final String contentP, View viewP
            , final Callable<Void> func_runP,final Callable<Void> func_runN, final String BtnPText, final String BtnNText) {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.popup2b_view_layout, null);
            final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            Button btnP = popupView.findViewById(R.id.popup_btnP);
            Button btnN = popupView.findViewById(R.id.popup_btnN);
            btnP.setText(BtnPText);
            btnN.setText(BtnNText);
            btnN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (func_runN != null) {
                            func_runN.call();
                        }
                    } catch (Exception e) {
                    }
                    popupWindow.dismiss();
                }
            });
            // Left empty, so a dismissal without a button runs no callback.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            btnP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (func_runP != null) {
                            func_runP.call();
                        }
                    } catch (Exception e) {
                    }
                    popupWindow.dismiss();
                }
            });
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.showAtLocation(viewP, Gravity.CENTER, 0, 0);
            popupWindow.setFocusable(true);
            popupWindow.update();
            TextView txt_title = popupView.findViewById(R.id.popup_txt_title);
            if (isStringEmpty(titleP)) {
                popupView.findViewById(R.id.ll_popV_holder_title).setVisibility(View.GONE);
            } else {
                txt_title.setText(titleP);
            }

            TextView txt_content = popupView.findViewById(R.id.popup_txt_content);
            txt_content.setText(contentP);
            Typeface tf = Typeface.createFromAsset(myActivity.getAssets(), "fonts/iraban.ttf");
            ((TextView) popupView.findViewById(R.id.popup_txt_title)).setTypeface(tf);
            ((TextView) popupView.findViewById(R.id.popup_txt_content)).setTypeface(tf);
            ((TextView) popupView.findViewById(R.id.popup_btnN)).setTypeface(tf);
            ((TextView) popupView.findViewById(R.id.popup_btnP)).setTypeface(tf);
        } catch (Exception e) {
            try {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(myActivity, AlertDialog.THEME_HOLO_DARK);
                alertDialog.setTitle(titleP)
                        .setMessage(contentP)
                        .setNegativeButton(BtnNText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                try {
                                    if (func_runN != null) {
                                        func_runN.call();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        })
                        .setPositiveButton(BtnPText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                try {
                                    if (func_runP != null) {
                                        func_runP.call();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        })
                        .create().show();
            } catch (Exception e2) {
                MyToast_long(titleP+" - "+contentP, context);
            }
        }
    }
    /**
     * Shows the list layout in a full-screen popup and fills it through FandQAdapter, which
     * receives the window. Any failure shows a fixed error toast instead.
     */
    public static void showPopupFandQ(final Context context, final MyActivity myActivity, View viewP) {
        try{
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.fandq_list, null);
            PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.showAtLocation(viewP, Gravity.CENTER, 0, 0);
            popupWindow.setFocusable(true);
            popupWindow.update();

            myActivity.setFont(new int[]{R.id.txt_fandq_header}, popupView);
            ListView lv=popupView.findViewById(R.id.lv_fandq);
            lv.setAdapter(new FandQAdapter(context, myActivity, popupWindow));
        }catch (Exception e){
            MyToast_long("خطایی رخ داده لطفا دوباره تلاش کنید",context);
        }
    }
    /**
     * The mailto URI limits the chooser to apps that handle SENDTO for that address, and the
     * subject goes in as EXTRA_SUBJECT.
     */
    public static void sendEmail(Context context, MyActivity myActivity,String email,String subject) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", email, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        myActivity.startActivity(Intent.createChooser(emailIntent, "ارسال بازخورد از طریق ایمیل"));
    }
    public static void openApp(String packageString, Activity activi) {
        PackageManager manager = activi.getPackageManager();
        Intent i = manager.getLaunchIntentForPackage(packageString);
        if (i == null) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData( Uri.parse("market://details?id="+packageString));
                activi.startActivity(browserIntent);
            } catch (Throwable e) {
            }
        }
        else activi.startActivity(i);
    }

}
