// Stand-in for the Telegram client's UserConfig: the signed-in account of a slot, kept in preferences.
package org.telegram.messenger;

import android.content.SharedPreferences;
import org.telegram.tgnet.TLRPC;

public class UserConfig {
    private static final UserConfig[] Instance = new UserConfig[3];
    private final int account;

    private UserConfig(int account) {
        this.account = account;
    }

    public static synchronized UserConfig getInstance(int account) {
        if (Instance[account] == null) {
            Instance[account] = new UserConfig(account);
        }
        return Instance[account];
    }

    private SharedPreferences prefs() {
        return ApplicationLoader.applicationContext.getSharedPreferences("tg_userconfig" + account, 0);
    }

    public boolean isClientActivated() {
        return prefs().getInt("id", 0) != 0;
    }

    public TLRPC.User getCurrentUser() {
        SharedPreferences p = prefs();
        if (p.getInt("id", 0) == 0) {
            return null;
        }
        // Builds a new User on each call; the client's UserConfig returns the one object it holds.
        TLRPC.User user = new TLRPC.User();
        user.id = p.getInt("id", 0);
        user.phone = p.getString("phone", null);
        user.username = p.getString("username", null);
        user.first_name = p.getString("first_name", null);
        return user;
    }

    public void setCurrentUser(TLRPC.User user) {
        prefs().edit().putInt("id", user.id).putString("phone", user.phone)
                .putString("username", user.username).putString("first_name", user.first_name).commit();
    }

    public void clearConfig() {
        prefs().edit().clear().commit();
    }
}
