package com.android.im.model.imstatus;

/**
 * One user's online status as the backend reports it: type 1 online, 2 busy, 0 offline.
 */
public class SubOnlineStatusInfo {
    private final long uid;
    private final int type;

    public SubOnlineStatusInfo(long uid, int type) {
        this.uid = uid;
        this.type = type;
    }

    public long getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }
}
