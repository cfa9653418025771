package com.solvirix.live.data.source.http.response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's config as the backend serves it (user/config) and the device keeps it: switches and
 * limits that the screens read. Each getter reads its field, with the default the app uses when
 * the backend leaves it out.
 */
public class UserConfigResponse {
    private final JSONObject json;

    public UserConfigResponse(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public JSONObject toJson() {
        return json;
    }

    /** 0 hides the banners' close button. */
    public int getCheckBannerCloseStatus() {
        return json.optInt("checkBannerCloseStatus", 1);
    }

    /** 1 opens gifts in a separate dialog; otherwise the input bar's gift page. */
    public int getGiftPanelInteraction() {
        return json.optInt("giftPanelInteraction");
    }

    /** The intimacy from which a close friend's privilege (identification) applies. */
    public int getPrivilegeIdentification() {
        return json.optInt("privilegeIdentification", 100);
    }

    /** The intimacy from which the chat skin applies. */
    public int getPrivilegeChatSkin() {
        return json.optInt("privilegeChatSkin", 300);
    }

    /** Whether the push-notification guide may show in a scene (3 is the chat screen). */
    public boolean isNotifyGuideEnableInScene(int scene) {
        JSONArray scenes = json.optJSONArray("notifyGuideScenes");
        for (int i = 0; scenes != null && i < scenes.length(); i++) {
            if (scenes.optInt(i) == scene) {
                return true;
            }
        }
        return false;
    }

    /** 1 adds a friend directly, charging chargeChatPrice; 2 and 3 confirm in a dialog first. */
    public int getChargeActiveType() {
        return json.optInt("chargeActiveType", 2);
    }

    /** The diamonds an add-friend request costs. */
    public int getChargeChatPrice() {
        return json.optInt("chargeChatPrice");
    }

    /** Whether a video call's price is confirmed in a dialog before the call. */
    public boolean isVideoCallConfirmPrice() {
        return json.optBoolean("videoCallConfirmPrice");
    }

    /** How many messages a non-friend may send before the send limit applies; 0 for no limit. */
    public int getSendMessageLimit() {
        return json.optInt("sendMessageLimit");
    }

    /** The message types ("1" voice, "2" picture) that are limited, comma-separated. */
    public String getLimitMessageTypes() {
        return json.optString("limitMessageTypes", "");
    }

    /** Free translations a day for users without VIP; a negative value is no limit. */
    public int getTranslateLimit() {
        return json.optInt("translateLimit", -1);
    }

    /** Whether sending gifts needs a purchase first (the purchase-limit dialog). */
    public boolean isGiftSendNeedPurchase() {
        return json.optBoolean("giftSendNeedPurchase");
    }

    /** How often the bubble gift guide may show; 0 never. */
    public int getGiftGuideLimit() {
        return json.optInt("giftGuideLimit");
    }

    public boolean isMessageAdCacheEnable() {
        return json.optBoolean("messageAdCacheEnable");
    }

    public boolean isMessageAdEnable() {
        return json.optBoolean("messageAdEnable");
    }
}
