// Stand-in for the Telegram client's MessagesController: per-account cache of users and chats.
package org.telegram.messenger;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.telegram.tgnet.TLRPC;

public class MessagesController {
    public static volatile MessagesController[] Instance = new MessagesController[3];
    private final int account;
    private final Map<Integer, TLRPC.Chat> chats = new ConcurrentHashMap<Integer, TLRPC.Chat>();
    private final Map<Integer, TLRPC.User> users = new ConcurrentHashMap<Integer, TLRPC.User>();

    private MessagesController(int account) {
        this.account = account;
    }

    public static synchronized MessagesController getInstance(int account) {
        if (Instance[account] == null) {
            Instance[account] = new MessagesController(account);
        }
        return Instance[account];
    }

    /**
     * fromCache is ignored and each chat replaces any cached one with its id, where the client may
     * keep the entry it already holds.
     */
    public void putChats(ArrayList<TLRPC.Chat> list, boolean fromCache) {
        for (TLRPC.Chat chat : list) {
            chats.put(chat.id, chat);
        }
    }

    public void putUsers(ArrayList<TLRPC.User> list, boolean fromCache) {
        for (TLRPC.User user : list) {
            users.put(user.id, user);
        }
    }

    // Signs the account out: its stored account and cached users and chats are dropped.
    public void performLogout(int type) {
        UserConfig.getInstance(account).clearConfig();
        chats.clear();
        users.clear();
    }
}
