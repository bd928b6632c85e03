/*
 * About screen built on the shared MyActivity frame: after setLayout and initMainLayot it hides
 * the footer, marks its own menu entry through disableMenu, and shows the installed version name
 * that the package manager reports.
 */
package ir.jaldafen.ozvbegir;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

/**
 * What the app is, and its version name.
 */
public class AboutUs extends MyActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.about_us);
		initMainLayot();
		disableBtnGetCoin(true);
		findViewById(R.id.ll_footer).setVisibility(View.GONE);
		disableMenu(R.id.ll_menu_aboutUs);
		// Stays empty if the package lookup throws, so the label then shows only the prefix word.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		((TextView) findViewById(R.id.txt_aboutUs_version)).setText("نسخه " + version);
		setFont(new int[]{R.id.txt_aboutUs_title, R.id.txt_aboutUs_desc, R.id.txt_aboutUs_version});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event, "backEnable");
	}
}
