package com.solvirix.live.module.friend;

import org.json.JSONObject;

/**
 * A peer's intimacy value, as friend/intimacy lists it.
 */
public class CloseFriendItemRespResult {
    private final long uid;
    private final int intimacyValue;

    public CloseFriendItemRespResult(long uid, int intimacyValue) {
        this.uid = uid;
        this.intimacyValue = intimacyValue;
    }

    public static CloseFriendItemRespResult fromJson(JSONObject json) {
        return new CloseFriendItemRespResult(json.optLong("uid"), json.optInt("intimacyValue"));
    }

    public long getUid() {
        return uid;
    }

    public int getIntimacyValue() {
        return intimacyValue;
    }
}
