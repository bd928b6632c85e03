/*
 * Base screen that builds a shared frame of a right-side navigation drawer, a coin label and three
 * tab buttons, and puts a given content layout inside it. A screen calls setLayout first, which
 * sets the root view, inflates its layout into ll_content and wires the drawer. It then calls
 * initMainLayot, which loads the font, wires the tabs, sends the user to Login when no user id is
 * stored, and fills the coin count and phone label. The disableBtnGet* methods, showError and the
 * back-key handling all use fields that initMainLayot sets, so they need it to have run first.
 */
package ir.jaldafen.ozvbegir;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.concurrent.Callable;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.MessagesController;

public class MyActivity extends Activity {
    /**
     * Set by the first back press and cleared by a task posted two seconds later. It is a boxed
     * Boolean that only initMainButton gives a value, so the back-key handlers unbox it safely
     * only after initMainLayot has run.
     */
    Boolean doubleBackToExitPressedOnce;
    DrawerLayout drawerLayout;
    /**
     * Loaded in initMainLayot, or on first use by the two-argument setFont. The one-argument
     * setFont applies it as it stands.
     */
    public Typeface fa_font;
    /**
     * The three *Btn holders are the tab buttons, MainGetCoin opens the coin purchase screen, and
     * errorLL is the error bar used by showError.
     */
    private LinearLayout errorLL, MainGetCoin, loadGetFollowerActivityBtn, loadGetCoinsActivityBtn,
            loadGetViewActivityBtn;
    /**
     * Tab icons that the disableBtnGet* methods switch between their mono and active drawables.
     */
    private ImageView loadGetFollowerActivity, loadGetCoinsActivity, loadGetViewActivity;
    /**
     * Version code of the installed package, or -1 when it could not be read.
     */
    int apk_v;
    /**
     * The gift icon is shown only when the "gift" preference equals "1". initNaviMenu picks
     * between this method and showGift once per setup.
     */
    public void hideGift(){
        findViewById(R.id.img_gift).setVisibility(View.GONE);
    }
    public void showGift(){
        findViewById(R.id.img_gift).setVisibility(View.VISIBLE);
    }

    /**
     * Called when the "sani" preference equals "1". No method here hides the item again, so it
     * stays visible for the life of the view.
     */
    public void showAniMenu(){
        findViewById(R.id.ll_menu_ani).setVisibility(View.VISIBLE);
    }

    /**
     * Needs main_root to be the content view, since every lookup here expects the drawer views.
     * setLayout calls it right after building the frame. Most items close the drawer and start an
     * activity. Some instead open a popup or hand off to another installed app through
     * GlobalFunctions.openApp.
     */
    public void initNaviMenu(){
        drawerLayout = findViewById(R.id.drawer_layout);
        ImageView btnOpenNaviMenu=findViewById(R.id.btn_open_navi_menu) ;
        final MyActivity activity = this;
        // A missing value, or any value other than "1", hides the gift icon.
        String hasGift=GlobalFunctions.getStringPreference("gift");
        if (hasGift!=null && hasGift.equals("1"))
            showGift();
        else
            hideGift();
        // The buy-coin item is always made visible, whatever the preferences hold.
        LinearLayout btnBuyCoin=findViewById(R.id.ll_menu_buyCoin);
        btnBuyCoin.setVisibility(View.VISIBLE);
        {
            String sani=GlobalFunctions.getStringPreference("sani");
            if (sani!=null && sani.equals("1"))
                showAniMenu();
        }
        btnOpenNaviMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer sits at the right edge, and the button toggles it. The gift
                // preference is read again on each open, so a change after setup affects the shake
                // but not the icon's visibility.
                if(drawerLayout.isDrawerOpen(Gravity.RIGHT)){
                    drawerLayout.closeDrawers();
                }else{
                    drawerLayout.openDrawer(Gravity.RIGHT);
                    String hasGift=GlobalFunctions.getStringPreference("gift");
                    if (hasGift!=null && hasGift.equals("1")) {
                        Animation shake = AnimationUtils.loadAnimation(MyActivity.this, R.anim.shake);
                        findViewById(R.id.img_gift).startAnimation(shake);
                    }
                }
            }
        });
        LinearLayout btnEmailUs=findViewById(R.id.ll_menu_emailUs);
        btnEmailUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
                Intent showEmailRequest = new Intent(MyActivity.this, ContactUsNew.class);
                startActivity(showEmailRequest);
            }
        });
        final LinearLayout btnExit=findViewById(R.id.ll_menuExit);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
                // The stored id is cleared first. A later start is then caught by checkNoAcCode and
                // goes to Login even if a logout below throws.
                GlobalFunctions.updateSharedPreferencesString("user_id", "");
                // Each slot is logged out inside its own try, so one failing account does not stop
                // the others or the move to Login.
                for (int a = 0; a < MessagesController.Instance.length; a++) {
                    try {
                        MessagesController.getInstance(a).performLogout(1);
                    } catch (Throwable ignore) {

                    }
                }
                // Finishing this activity after starting Login means Back from Login cannot return
                // to this logged-out screen.
                Intent showLoginActivity = new Intent(activity, Login.class);
                MyActivity.this.startActivity(showLoginActivity);
                activity.finish();
            }
        });
            btnBuyCoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.closeDrawers();
                    Intent tranOut = new Intent(MyActivity.this, buyCoinMyket.class);
                    MyActivity.this.startActivity(tranOut);
                }
            });
        LinearLayout btnMenu_logGetFollower=findViewById(R.id.ll_menu_logGetOzv);
        btnMenu_logGetFollower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
                Intent tranOut = new Intent(MyActivity.this, LogGetMember.class);
                MyActivity.this.startActivity(tranOut);
            }
        });

        LinearLayout btnMenu_logUnFollow=findViewById(R.id.ll_menu_logUnFollow);
        btnMenu_logUnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
                Intent tranOut = new Intent(MyActivity.this, LogUnFollow.class);
                MyActivity.this.startActivity(tranOut);
            }
        });
        LinearLayout btnMenu_topLiker=findViewById(R.id.ll_menu_topLiker);
        btnMenu_topLiker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent tranOut = new Intent(MyActivity.this, TopUsers.class);
                MyActivity.this.startActivity(tranOut);
                drawerLayout.closeDrawers();
            }
        });
        LinearLayout btnFandQ=findViewById(R.id.ll_menu_fANDq);
        btnFandQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
                // The popup is anchored to ll_content, the container that setLayout filled.
                GlobalFunctions.showPopupFandQ(getBaseContext(), activity, findViewById(R.id.ll_content));
            }
        });
        LinearLayout btnAboutUsMenu=findViewById(R.id.ll_menu_aboutUs);
        btnAboutUsMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
                Intent tranOut = new Intent(MyActivity.this, AboutUs.class);
                MyActivity.this.startActivity(tranOut);
            }
        });
        LinearLayout showSettingsMenu=findViewById(R.id.ll_menu_showSettings);
        showSettingsMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent tranOut = new Intent(MyActivity.this, Settings.class);
                MyActivity.this.startActivity(tranOut);
                drawerLayout.closeDrawers();
            }
        });
        {
            LinearLayout aniMenu = findViewById(R.id.ll_menu_ani);
            aniMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm-or-cancel popup with an empty title. The first callable opens the
                    // order page in a browser, and the second runs on cancel and does nothing.
                    GlobalFunctions.showPopup2b(
                            getBaseContext(),
                            activity,
                            "",
                            "برای سفارش بدون فیلتر شکن شما به سایت orders.example منتقل می‌شوید. در این سایت، سفارش فقط با پرداخت هزینه امکان پذیر است و از سکه‌های داخل برنامه نمی‌توانید استفاده کنید.",
                            findViewById(R.id.ll_content),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    Intent browserIntent=new Intent();
                                    // If no app can handle the view intent, startActivity throws
                                    // and the error is dropped, so the popup just closes.
                                    try {
                                        browserIntent.setAction(Intent.ACTION_VIEW);
                                        browserIntent.setData(Uri.parse("http://orders.example/?app=o"));
                                        MyActivity.this.startActivity(browserIntent);
                                    } catch (Throwable ignore) {

                                    }
                                    return null;
                                }
                            },
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            },
                            "باشه",
                            "انصراف");
                    drawerLayout.closeDrawers();
                }
            });
        }
        {
            LinearLayout helpMenu = findViewById(R.id.ll_menu_help);
            helpMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.closeDrawers();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse("http://support.example/category/%D8%B9%D8%B6%D9%88-%D8%AF%D8%B1-%D8%B9%D8%B6%D9%88/"));
                    MyActivity.this.startActivity(browserIntent);
                }
            });
        }
        LinearLayout menu_FollowedBegir=findViewById(R.id.ll_menuFollowerBegir);
        menu_FollowedBegir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
                // Each of these items passes a fixed package name to openApp instead of starting
                // an activity in this app.
                GlobalFunctions.openApp("ir.jaldafen.followerbegir",activity);
            }
        });
        LinearLayout menu_CommenterBegir=findViewById(R.id.ll_menuCommentBegir);
        menu_CommenterBegir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalFunctions.openApp("ir.jaldafen.commentbegir",activity);
                drawerLayout.closeDrawers();
            }
        });
        LinearLayout menu_LikerBegir=findViewById(R.id.ll_menuLike);
        menu_LikerBegir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalFunctions.openApp("ir.jaldafen.likebegir",activity);
                drawerLayout.closeDrawers();
            }
        });
        LinearLayout btnShow_MakeFor_Adbn=findViewById(R.id.ll_menuAdbn);
        btnShow_MakeFor_Adbn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalFunctions.openApp("ir.jaldafen.adbn",activity);
                drawerLayout.closeDrawers();
            }
        });
    }

    /**
     * The id must belong to a LinearLayout in the current view tree. A disabled view does not
     * deliver clicks to its listener, so this turns the item off without removing its handler.
     */
    public void disableMenu(int idMenu){
        LinearLayout btnMenu=findViewById(idMenu);
        btnMenu.setEnabled(false);
    }

    public void setLayout(int layout){
        // The window feature has to be requested before setContentView, or Android throws at
        // runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.main_root);
        LinearLayout mContainer = findViewById(R.id.ll_content);
        // The view is inflated with no parent, so the layout params from its XML root are dropped.
        // Explicit MATCH_PARENT params are set so it fills ll_content.
        View mNewView = View.inflate(this, layout, null);
        mNewView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mContainer.addView(mNewView);
        // Wired only now, because the drawer views exist only once main_root is set.
        initNaviMenu();
    }

    /**
     * Returns false after finishing the activity when no user id is stored. The caller should stop
     * its own setup in that case, because the coin and name labels have not been filled.
     */
    public Boolean initMainLayot() {
        errorLL = findViewById(R.id.ll_error_top);
        errorLL.setVisibility(View.GONE);
        {
            fa_font = Typeface.createFromAsset(getAssets(),
                    "fonts/iraban.ttf");
        }
        // Runs before the user id check, so the tab fields and the back-press flag are set even on
        // the path that finishes.
        initMainButton();
        if (checkNoAcCode()) {
            finish();
            return false;
        }
        updateLabelCoinCount();
        setUserName();
        // Each id must be a TextView in the combined main_root and content layout, because setFont
        // sets the typeface on every lookup with no null check.
        int[] arr = {
                R.id.lbl_coin_count,
                R.id.tV_error,
                R.id.txt_menu_buyCoin,
                R.id.txt_menu_topUser,
                R.id.txt_menu_emailUs,
                R.id.txt_menu_exit,
                R.id.txt_menu_showProfile,
                R.id.txt_menu_logGetFollower,
                R.id.txt_menu_fandq,
                R.id.txt_menu_fandq,
                R.id.txt_menu_help,
                R.id.txt_menu_ani,
                R.id.txt_menu_aboutUs,
                R.id.txt_menu_logUnFollow
        };
        setFont(arr);

        PackageInfo pInfo = null;
        try {
            // If the lookup fails, the exception is dropped and pInfo stays null.
            pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        try {
            // When pInfo is null, reading versionCode throws, and the catch leaves apk_v at -1.
            apk_v = pInfo.versionCode;
        } catch (Exception e) {
            apk_v = -1;
        }
        AndroidUtilities.checkForCrashes(this);
        AndroidUtilities.checkForUpdates(this);
        return true;
    }

    // Without a stored user id, log out every account and go to the login screen
    private Boolean checkNoAcCode(){
        String access_code=GlobalFunctions.getUserId();
        if (access_code == null || access_code.isEmpty()){
            // The stored access code is removed before the logouts, so it is gone even if a logout
            // fails.
            GlobalFunctions.removeAccessCode();
            for (int a = 0; a < MessagesController.Instance.length; a++) {
                try {
                    MessagesController.getInstance(a).performLogout(1);
                } catch (Throwable ignore) {

                }
            }
            Intent showLoginActivity = new Intent(MyActivity.this, Login.class);
            MyActivity.this.startActivity(showLoginActivity);
            // Returns true without finishing. initMainLayot finishes this activity when it sees
            // that result.
            return true;
        }
        return false;
    }
    /**
     * Looks ids up in this activity's content and uses fa_font without loading it, so it relies on
     * initMainLayot having loaded the font.
     */
    public void setFont(int[] arr){
        for (int i : arr){
            TextView tv = findViewById(i);
            tv.setTypeface(fa_font);
        }
    }

    /**
     * Searches inside the given view, for example a popup or an inflated row. It loads the font
     * itself when initMainLayot has not run, so it can be used on its own.
     */
    public void setFont(int[] arr, View v){

        if(fa_font==null){
            fa_font = Typeface.createFromAsset(getAssets(), "fonts/iraban.ttf");
        }
        for (int i : arr){
            TextView tv = v.findViewById(i);
            tv.setTypeface(fa_font);
        }
    }

    /**
     * Reads the balance from GlobalFunctions on every call and returns it, so a caller can update
     * the label and use the value in one step. onResume calls it so the balance is fresh after
     * returning from another screen.
     */
    public int updateLabelCoinCount(){
        int coinsCount=GlobalFunctions.getNumberOfCoins(getBaseContext());
        TextView lblCoinCount=findViewById(R.id.lbl_coin_count);
        lblCoinCount.setText(Integer.toString(coinsCount));
        return coinsCount;
    }

    public void setUserName(){
        TextView txt_userName_menu=findViewById(R.id.txt_userName_menu);
        // The phone is shown with a leading plus sign. String concatenation turns a null phone
        // into the text "+null".
        txt_userName_menu.setText("+"+GlobalFunctions.getPhone());
    }

    /**
     * Each tab starts its screen with no animation and finishes this one, so tabs replace each
     * other instead of stacking on the back stack. overridePendingTransition(0, 0) after finish
     * also suppresses the closing animation.
     */
    private void initMainButton() {
        final MyActivity self = this;
        // Resetting the flag here also gives the boxed Boolean its first value before any back
        // press reads it.
        doubleBackToExitPressedOnce = false;
        loadGetFollowerActivity= findViewById(R.id.btn_show_getFollower);
        loadGetCoinsActivity= findViewById(R.id.btn_show_getCoins);
        loadGetViewActivity= findViewById(R.id.btn_show_getView);
        MainGetCoin= findViewById(R.id.ll_coins_details_click);
        loadGetFollowerActivityBtn=findViewById(R.id.btn_show_getFollowerHolder);
        loadGetCoinsActivityBtn=findViewById(R.id.btn_show_getCoinsHolder);
        loadGetViewActivityBtn=findViewById(R.id.btn_show_getViewHolder);

        loadGetFollowerActivityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent tranOut = new Intent(MyActivity.this, GetOzv.class);
                tranOut.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                MyActivity.this.startActivity(tranOut);
                self.finish();
                MyActivity.this.overridePendingTransition(0, 0);
            }
        });
        loadGetCoinsActivityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent tranOut = new Intent(MyActivity.this, GetCoins.class);
                tranOut.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                MyActivity.this.startActivity(tranOut);
                self.finish();
                MyActivity.this.overridePendingTransition(0, 0);
            }
        });
        loadGetViewActivityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent tranOut = new Intent(MyActivity.this, GetView.class);
                tranOut.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                MyActivity.this.startActivity(tranOut);
                self.finish();
                MyActivity.this.overridePendingTransition(0, 0);
            }
        });


        // This one does not finish the activity, so Back from the purchase screen returns here.
        MainGetCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent tranOut = new Intent(MyActivity.this, buyCoinMyket.class);
                MyActivity.this.startActivity(tranOut);
            }
        });
    }
    /**
     * reset false marks the follower tab as the current one: it is disabled, with an active icon
     * and a border. true re-enables the follower and coin tabs and clears their borders.
     */
    public void disableBtnGetFollower(Boolean reset){
        if(!reset){
            loadGetFollowerActivityBtn.setEnabled(false);
            loadGetCoinsActivityBtn.setEnabled(true);
            loadGetViewActivityBtn.setEnabled(true);
            loadGetFollowerActivity.setImageResource(R.drawable.getlike_mono_active);
            loadGetCoinsActivity.setImageResource(R.drawable.getcoin_mono);
            loadGetViewActivity.setImageResource(R.drawable.getview_mono);
            loadGetFollowerActivityBtn.setBackgroundResource(R.drawable.get_like_btn_border);
        }else{
            loadGetFollowerActivityBtn.setEnabled(true);
            loadGetCoinsActivityBtn.setEnabled(true);
            loadGetFollowerActivity.setImageResource(R.drawable.getlike_mono);
            loadGetCoinsActivity.setImageResource(R.drawable.getcoin_mono);
            loadGetFollowerActivityBtn.setBackgroundResource(0);
            loadGetCoinsActivityBtn.setBackgroundResource(0);
        }
    }
    /**
     * false marks the view tab as current, and the other two tabs are enabled with mono icons.
     * true re-enables all three tabs, with mono icons and no borders.
     */
    public void disableBtnGetView(Boolean reset){
        if(!reset){
            loadGetViewActivityBtn.setEnabled(false);
            loadGetFollowerActivityBtn.setEnabled(true);
            loadGetCoinsActivityBtn.setEnabled(true);
            loadGetViewActivity.setImageResource(R.drawable.getview_active);
            loadGetCoinsActivity.setImageResource(R.drawable.getcoin_mono);
            loadGetFollowerActivity.setImageResource(R.drawable.getlike_mono);
            loadGetViewActivityBtn.setBackgroundResource(R.drawable.get_view_btn_border);
        }else{
            loadGetFollowerActivityBtn.setEnabled(true);
            loadGetCoinsActivityBtn.setEnabled(true);
            loadGetViewActivityBtn.setEnabled(true);
            loadGetFollowerActivity.setImageResource(R.drawable.getlike_mono);
            loadGetCoinsActivity.setImageResource(R.drawable.getcoin_mono);
            loadGetViewActivity.setImageResource(R.drawable.getview_mono);
            loadGetFollowerActivityBtn.setBackgroundResource(0);
            loadGetCoinsActivityBtn.setBackgroundResource(0);
            loadGetViewActivityBtn.setBackgroundResource(0);
        }
    }

    /**
     * false marks the coin tab as current: it is disabled, with the active icon and a border,
     * while the other two tabs are enabled. true re-enables all three tabs and clears their icons
     * and borders.
     */
    public void disableBtnGetCoin(Boolean reset){
        if(!reset){
            loadGetCoinsActivityBtn.setEnabled(false);
            loadGetFollowerActivityBtn.setEnabled(true);
            loadGetViewActivityBtn.setEnabled(true);
            loadGetFollowerActivity.setImageResource(R.drawable.getlike_mono);
            loadGetViewActivity.setImageResource(R.drawable.getview_mono);
            loadGetCoinsActivity.setImageResource(R.drawable.getcoin_mono_active);
            loadGetCoinsActivityBtn.setBackgroundResource(R.drawable.get_coin_btn_border);
        }else{
            loadGetFollowerActivityBtn.setEnabled(true);
            loadGetViewActivityBtn.setEnabled(true);
            loadGetCoinsActivityBtn.setEnabled(true);
            loadGetFollowerActivity.setImageResource(R.drawable.getlike_mono);
            loadGetViewActivity.setImageResource(R.drawable.getview_mono);
            loadGetCoinsActivity.setImageResource(R.drawable.getcoin_mono);
            loadGetFollowerActivityBtn.setBackgroundResource(0);
            loadGetViewActivityBtn.setBackgroundResource(0);
            loadGetCoinsActivityBtn.setBackgroundResource(0);
        }
    }

    /**
     * Shows txt in the error bar, and a tap on the bar opens a popup that runs funcSuccess on
     * confirm. new Handler() binds to the calling thread's looper, so this should be called on the
     * main thread. Each call posts its own 4000 ms hide. For example, calls at 0 s and 3 s both
     * fire: the bar hides at 4 s, one second after the second message appeared.
     */
    public void showError(String txt, final String titlePopup, final View parent, final String contentPopup, final Callable<Void> funcSuccess){
        TextView loErrorText=findViewById(R.id.tV_error);
        loErrorText.setText(txt);
        errorLL.setVisibility(View.VISIBLE);
        final MyActivity self = this;
        errorLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalFunctions.showPopup(getBaseContext(), self, titlePopup, contentPopup, parent, funcSuccess);
            }
        });
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                errorLL.setVisibility(View.GONE);

            }
        }, 4000);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the balance whenever the screen returns to the front, such as after a
        // purchase.
        updateLabelCoinCount();
    }
    // A second back press within two seconds goes to the home screen and exits
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Example: a first press at 0 s sets the flag, shows a toast and returns without calling
        // super, so the press is consumed. A second press before 2 s sends the user home and ends
        // the process. A press after 2 s finds the flag cleared and starts over.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (doubleBackToExitPressedOnce) {

                // The home intent brings the launcher to the front before System.exit ends the
                // process.
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
                System.exit(0);

                return true;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "لطفا برای خروج بازگشت را دوباره بزنید.", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);

            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * This is an overload, not an override, so it runs only when a subclass calls it from its own
     * onKeyDown. The mode "backEnable" passes the key straight to the default handling. Any other
     * mode, including null, uses the same two-press exit as above.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event,String mode) {
        if("backEnable".equals(mode)){
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (doubleBackToExitPressedOnce) {

                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
                System.exit(0);

                return true;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "لطفا برای خروج بازگشت را دوباره بزنید", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);

            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
    /**
     * No items are added, so no options menu shows. Returning true from the selection handler
     * reports every item as handled.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }
}
