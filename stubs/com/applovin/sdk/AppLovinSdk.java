// Stand-in for AppLovin MAX's com.applovin.sdk.AppLovinSdk: initializes at once on the main
// looper, with no network; a test may make the next loads or shows fail.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The SDK's entry point: initialization and the configuration it brings.
 */
public class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();
    private static int failLoads;
    private static int failShows;

    private final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }

    public void initializeSdk(SdkInitializationListener listener) {
        post(() -> listener.onSdkInitialized(configuration));
    }

    /** Stand-in control: the next count ad loads fail with no fill. */
    public static void setFailNextLoads(int count) {
        failLoads = count;
    }

    /** Stand-in control: the next count ad shows fail to display. */
    public static void setFailNextShows(int count) {
        failShows = count;
    }

    /** Used by the stand-in's ads: true when this load is to fail. */
    public static boolean takeLoadFailure() {
        if (failLoads <= 0) {
            return false;
        }
        failLoads--;
        return true;
    }

    /** Used by the stand-in's ads: true when this show is to fail. */
    public static boolean takeShowFailure() {
        if (failShows <= 0) {
            return false;
        }
        failShows--;
        return true;
    }

    /** Used by the stand-in's ads: runs the callback on the main looper, as the SDK calls back. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
