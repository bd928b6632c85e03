// Stand-in for the Telegram client's MessagesStorage; it keeps everything in the controller's cache.
package org.telegram.messenger;

import java.util.ArrayList;
import org.telegram.tgnet.TLRPC;

public class MessagesStorage {
    private static final MessagesStorage[] Instance = new MessagesStorage[3];
    private final int account;

    private MessagesStorage(int account) {
        this.account = account;
    }

    public static synchronized MessagesStorage getInstance(int account) {
        if (Instance[account] == null) {
            Instance[account] = new MessagesStorage(account);
        }
        return Instance[account];
    }

    /**
     * withTransaction and useQueue are ignored; the client writes these rows to its SQLite
     * database.
     */
    public void putUsersAndChats(ArrayList<TLRPC.User> users, ArrayList<TLRPC.Chat> chats, boolean withTransaction, boolean useQueue) {
        MessagesController.getInstance(account).putUsers(users, true);
        MessagesController.getInstance(account).putChats(chats, true);
    }
}
