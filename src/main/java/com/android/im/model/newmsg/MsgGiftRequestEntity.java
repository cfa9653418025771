package com.android.im.model.newmsg;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A peer's request for a gift: the gift asked for.
 */
public class MsgGiftRequestEntity implements Serializable {
    public int giftId;
    public String name;
    public String image;
    public String animation;
    public int value;
    public int kind;
    public boolean voice;

    public static MsgGiftRequestEntity fromJson(JSONObject json) {
        MsgGiftRequestEntity request = new MsgGiftRequestEntity();
        request.giftId = json.optInt("giftId");
        request.name = json.optString("name");
        request.image = json.optString("image");
        request.animation = json.optString("animation");
        request.value = json.optInt("value");
        request.kind = json.optInt("kind");
        request.voice = json.optBoolean("voice");
        return request;
    }
}
