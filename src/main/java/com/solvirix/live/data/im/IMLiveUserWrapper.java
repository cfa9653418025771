package com.solvirix.live.data.im;

import com.android.im.model.IMUser;

import java.io.Serializable;

/**
 * A user together with the kind of live video (ServerProtocol.LiveVideoType) a call with them is.
 */
public class IMLiveUserWrapper implements Serializable {
    /**
     * Serializable, so the IMUser held here must also be serializable, or writing the wrapper
     * fails.
     */
    private final IMUser imUser;
    /**
     * Expected to be one of ServerProtocol.LiveVideoType's values; nothing here checks it.
     */
    private final int liveVideoType;

    public IMLiveUserWrapper(IMUser imUser, int liveVideoType) {
        this.imUser = imUser;
        this.liveVideoType = liveVideoType;
    }

    public IMUser getImUser() {
        return imUser;
    }

    public int getLiveVideoType() {
        return liveVideoType;
    }
}
