package com.solvirix.live.data.source.http.response;

import org.json.JSONObject;

/**
 * The user's VIP status, read from the user info: isVip 1 for VIP users, and when VIP ends.
 */
public class VipStatusResponse {
    private final int isVip;
    private final long expireTime;

    public VipStatusResponse(int isVip, long expireTime) {
        this.isVip = isVip;
        this.expireTime = expireTime;
    }

    public static VipStatusResponse fromJson(JSONObject json) {
        // The boolean vip becomes 1 or 0, and a missing vipExpireTime reads as 0.
        return new VipStatusResponse(json.optBoolean("vip") ? 1 : 0, json.optLong("vipExpireTime"));
    }

    public int getIsVip() {
        return isVip;
    }

    /** When VIP ends, in milliseconds. */
    public long getExpireTime() {
        return expireTime;
    }
}
