// Stand-in for the cloud-config SDK's org.cloud.library.Config (not served): no cloud server here,
// so no cloud file is ever present and callers fall back to their bundled assets.
package org.cloud.library;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Config {

    public interface Listener {
        void onUpdated(String key);
    }

    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private Config() {
    }

    /**
     * The listener hears of updates to any key (the SDK calls it with the updated key).
     */
    public static void registerListener(Listener listener, String key) {
        listeners.add(listener);
    }

    /**
     * The latest downloaded file for key; null, as nothing is downloaded here.
     */
    public static File getFile(String key) {
        return null;
    }

    public static InputStream openStream(String key) {
        return null;
    }
}
