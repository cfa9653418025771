package com.android.im.model.newmsg;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The gift a gift message carries.
 */
public class MsgGiftEntity implements Serializable {
    public enum GiftType {
        NORMAL(0), VIP(1), LUCKY(2);

        private final int value;

        GiftType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public int giftId;
    public String name;
    public String image;
    public String animation;
    public int giftType;
    public int value;
    public int kind;
    public boolean voice;
    public int scene;

    public static MsgGiftEntity fromJson(JSONObject json) {
        MsgGiftEntity gift = new MsgGiftEntity();
        gift.giftId = json.optInt("giftId");
        gift.name = json.optString("name");
        gift.image = json.optString("image");
        gift.animation = json.optString("animation");
        gift.giftType = json.optInt("giftType");
        gift.value = json.optInt("value");
        gift.kind = json.optInt("kind");
        gift.voice = json.optBoolean("voice");
        gift.scene = json.optInt("scene");
        return gift;
    }

    /** An animated gift plays its effect over the screen. */
    public boolean hasEffect() {
        return animation != null && !animation.isEmpty();
    }
}
