/*
 * Turns a JSON array of objects into a list of uid and intimacy value pairs, one per element, in
 * array order.
 */
package com.solvirix.live.module.friend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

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
        // Missing keys read as 0.
        return new CloseFriendItemRespResult(json.optLong("uid"), json.optInt("intimacyValue"));
    }

    public static List<CloseFriendItemRespResult> parseList(JSONArray array) {
        List<CloseFriendItemRespResult> list = new ArrayList<>();
        // A null array ends the loop at once and gives an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            // Each element must be a JSON object.
            list.add(fromJson(array.optJSONObject(i)));
        }
        return list;
    }

    public long getUid() {
        return uid;
    }

    public int getIntimacyValue() {
        return intimacyValue;
    }
}
