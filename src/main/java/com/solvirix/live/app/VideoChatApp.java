package com.solvirix.live.app;

import com.common.architecture.base.BaseApplication;

/**
 * The app's Application.
 */
public class VideoChatApp extends BaseApplication {

    public static VideoChatApp get() {
        return (VideoChatApp) getInstance();
    }
}
