// Stand-in for the Telegram client's FileLoader.
package org.telegram.messenger;

import java.io.File;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

public class FileLoader {
    // The file a photo is cached in (nothing is downloaded here).
    public static File getPathToAttach(TLObject location, boolean forceCache) {
        TLRPC.FileLocation loc = (TLRPC.FileLocation) location;
        return new File(ApplicationLoader.applicationContext.getCacheDir(), loc.volume_id + "_" + loc.local_id + ".jpg");
    }
}
