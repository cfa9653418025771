package com.solvirix.live.data.source.http.response;

import java.io.Serializable;

/**
 * The friend relation with a peer: -1 none, 0 request sent, 1 friends, 2 incoming request.
 */
public class FriendRelation implements Serializable {
    private final long uid;
    /**
     * Unlike uid, type has a setter, so the relation can move on (say from 0 to 1) on the same
     * object.
     */
    private int type;

    public FriendRelation(long uid, int type) {
        this.uid = uid;
        this.type = type;
    }

    public long getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
