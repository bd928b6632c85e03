// Stand-in for the Telegram client's ConnectionsManager: answers from TelegramDirectory on its own thread.
package org.telegram.tgnet;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import org.telegram.messenger.UserConfig;

public class ConnectionsManager {
    public static final int RequestFlagFailOnServerErrors = 2;
    private static final ConnectionsManager[] Instance = new ConnectionsManager[3];
    private static final AtomicInteger lastRequestId = new AtomicInteger();
    private static final ExecutorService network = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "network");
            t.setDaemon(true);
            return t;
        }
    });
    private final int account;

    private ConnectionsManager(int account) {
        this.account = account;
    }

    public static synchronized ConnectionsManager getInstance(int account) {
        if (Instance[account] == null) {
            Instance[account] = new ConnectionsManager(account);
        }
        return Instance[account];
    }

    // Errors always reach the delegate, as with RequestFlagFailOnServerErrors.
    public int sendRequest(final TLObject request, final RequestDelegate delegate, int flags) {
        // The request is answered in memory by TelegramDirectory, one at a time on a daemon thread
        // all accounts share; the client instead serializes it and sends it to Telegram's servers.
        network.execute(new Runnable() {
            public void run() {
                TLObject res = TelegramDirectory.answer(request, UserConfig.getInstance(account).getCurrentUser());
                if (res instanceof TLRPC.TL_error) {
                    delegate.run(null, (TLRPC.TL_error) res);
                } else {
                    delegate.run(res, null);
                }
            }
        });
        return lastRequestId.incrementAndGet();
    }
}
