package com.nq.mam.app;

import static org.robolectric.Shadows.shadowOf;

/**
 * The manifest's application as every run hosts it (robolectric.properties names it): MAMApp, with the host
 * set to behave as Android does. Robolectric calls onServiceDisconnected on every unbindService, which Android
 * does not; code that unbinds there (the VPN status check) would loop.
 */
public class TestMAMApp extends MAMApp {
    @Override
    public void onCreate() {
        shadowOf(this).setUnbindServiceCallsOnServiceDisconnected(false);
        super.onCreate();
    }
}
