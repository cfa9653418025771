/*
 * Holds the uid, intimacy value and level read from one JSON object; fromJson builds it from that
 * object.
 */
package com.solvirix.live.module.friend;

import org.json.JSONObject;

/**
 * The intimacy detail with a peer (friend/detail): the value and its level.
 */
public class CloseFriendDetailRespDto {
    private final long uid;
    private final int intimacyValue;
    private final int level;

    public CloseFriendDetailRespDto(long uid, int intimacyValue, int level) {
        this.uid = uid;
        this.intimacyValue = intimacyValue;
        this.level = level;
    }

    public static CloseFriendDetailRespDto fromJson(JSONObject json) {
        // opt getters return 0 for missing or non-numeric keys, so an empty object gives uid 0,
        // value 0 and level 0.
        return new CloseFriendDetailRespDto(json.optLong("uid"), json.optInt("intimacyValue"), json.optInt("level"));
    }

    public int getIntimacyValue() {
        return intimacyValue;
    }

    public int getLevel() {
        return level;
    }
}
