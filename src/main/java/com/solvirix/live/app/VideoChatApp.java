package com.solvirix.live.app;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.common.architecture.base.BaseApplication;

import unnamed.AdManager;
import unnamed.AppLifecycleTracker;
import unnamed.IMCore;

/**
 * The app's Application. Its view models (IMViewModel, ShopPayViewModel) live in the app-wide
 * provider and are shared by every screen.
 */
public class VideoChatApp extends BaseApplication implements ViewModelStoreOwner {

    private final ViewModelStore appViewModelStore = new ViewModelStore();
    private ViewModelProvider appViewModelProvider;
    /** Whether the me page has been opened in this run. */
    public boolean isEnterMeProfile;

    /**
     * Starts following the activities, the ad layer (it follows them too and initializes the ad SDK)
     * and the IM sync.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        AppLifecycleTracker.getInstance().init(this);
        AdManager.getInstance().init(this);
        IMCore.getInstance().start();
    }

    public static VideoChatApp get() {
        return (VideoChatApp) getInstance();
    }

    @Override
    public ViewModelStore getViewModelStore() {
        return appViewModelStore;
    }

    public ViewModelProvider getAppViewModelProvider() {
        if (appViewModelProvider == null) {
            appViewModelProvider = new ViewModelProvider(this, AppViewModelFactory.getInstance(this));
        }
        return appViewModelProvider;
    }

    /** The app-wide view models end with the application. */
    @Override
    public void onTerminate() {
        super.onTerminate();
        appViewModelStore.clear();
    }
}
