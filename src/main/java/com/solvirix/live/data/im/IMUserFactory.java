package com.solvirix.live.data.im;

import com.android.im.model.IMUser;

/**
 * Makes the user wrappers that call screens take.
 */
public class IMUserFactory {

    private IMUserFactory() {
    }

    public static IMLiveUserWrapper createLiveWrapperUser(IMUser user, int liveVideoType) {
        return new IMLiveUserWrapper(user, liveVideoType);
    }
}
