package com.nq.mdm.util;

/**
 * Process-wide gate that the APK download task asks whether a finished download may be installed
 * straight away, whatever screen is in front. isAvailable tells whether the single instance has
 * been made; isEnabled whether the gate is open. Nothing in the tree opens it, so a finished
 * download takes the foreground check (install now, or the install notification).
 */
public final class NetworkManager {
    private static NetworkManager instance;

    private boolean enabled;

    private NetworkManager() {
    }

    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    public static synchronized boolean isAvailable() {
        return instance != null;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
