/*
 * Shows the signed-in account's phone, username and id, read from GlobalFunctions, on a screen
 * built by the MyActivity base. The layout is set first, then the main frame, and the coin button,
 * footer and this screen's own menu entry are turned off. Back goes through the base's key
 * handling with "backEnable".
 */
package ir.jaldafen.ozvbegir;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The signed-in account as stored by Login: phone, username and id.
 */
public class Settings extends MyActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.settings);
		initMainLayot();
		disableBtnGetCoin(true);
		findViewById(R.id.ll_footer).setVisibility(View.GONE);
		disableMenu(R.id.ll_menu_showSettings);
		((TextView) findViewById(R.id.txt_settings_phone)).setText("شماره تلفن: +" + GlobalFunctions.getPhone());
		((TextView) findViewById(R.id.txt_settings_username)).setText("نام کاربری: @" + GlobalFunctions.getUserName());
		((TextView) findViewById(R.id.txt_settings_id)).setText("شناسه: " + GlobalFunctions.getUserId());
		// setFont runs last, after the three texts are set, and covers the title and all three
		// account lines.
		setFont(new int[]{R.id.txt_settings_title, R.id.txt_settings_phone, R.id.txt_settings_username, R.id.txt_settings_id});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event, "backEnable");
	}
}
