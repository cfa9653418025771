package com.android.im.model;

import java.io.Serializable;

/**
 * A user as the IM layer knows them; screens hand it to each other in a Bundle.
 */
public class IMUser implements Serializable {
    private final long uid;
    private final String nickname;

    public IMUser(long uid, String nickname) {
        this.uid = uid;
        this.nickname = nickname;
    }

    public long getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }
}
