package unnamed;

import android.content.Context;
import android.content.Intent;

import com.applovin.sdk.AppLovinSdk;

/**
 * Whether the ad SDK is initialized; when it becomes so, the app is told through the
 * "com.common.ads.SDK_INIT" broadcast.
 */
public class AdSdkState {
    public static final String ACTION_SDK_INIT = "com.common.ads.SDK_INIT";

    /**
     * Volatile, so a value set in the init callback is seen by readers on any thread.
     */
    private static volatile boolean initialized;

    public static boolean isSdkInitialized() {
        return initialized;
    }

    public static void init(Context context) {
        // The application context, so the SDK's callback holds no activity.
        Context app = context.getApplicationContext();
        AppLovinSdk.getInstance(app).initializeSdk(configuration -> {
            initialized = true;
            LogUtil.i("ad sdk initialized, country " + configuration.getCountryCode());
            // setPackage keeps the broadcast inside this app.
            app.sendBroadcast(new Intent(ACTION_SDK_INIT).setPackage(app.getPackageName()));
        });
    }
}
