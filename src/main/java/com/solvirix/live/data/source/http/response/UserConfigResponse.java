package com.solvirix.live.data.source.http.response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's config as the backend serves it (user/config) and the device keeps it: switches and
 * limits that the screens read. Each getter reads its field, with the default the app uses when
 * the backend leaves it out.
 */
public class UserConfigResponse {
    /**
     * Keeps the backend's JSON whole, so keys this class never reads, such as fyberMaxRvCount,
     * survive toJson and a save.
     */
    private final JSONObject json;

    public UserConfigResponse(JSONObject json) {
        // A null object becomes an empty one, so every getter returns its default instead of
        // throwing.
        this.json = json == null ? new JSONObject() : json;
    }

    public JSONObject toJson() {
        // Returns the held object, not a copy, so changes to it show in every getter.
        return json;
    }

    /** 0 hides the banners' close button. */
    public int getCheckBannerCloseStatus() {
        // Defaults to 1, so the close button shows unless the backend sends 0.
        return json.optInt("checkBannerCloseStatus", 1);
    }

    /** 1 opens gifts in a separate dialog; otherwise the input bar's gift page. */
    public int getGiftPanelInteraction() {
        return json.optInt("giftPanelInteraction");
    }

    /** The intimacy from which a close friend's privilege (identification) applies. */
    public int getPrivilegeIdentification() {
        // With the defaults, identification applies from 100 intimacy and the chat skin from 300.
        return json.optInt("privilegeIdentification", 100);
    }

    /** The intimacy from which the chat skin applies. */
    public int getPrivilegeChatSkin() {
        return json.optInt("privilegeChatSkin", 300);
    }

    /** Whether the push-notification guide may show in a scene (3 is the chat screen). */
    public boolean isNotifyGuideEnableInScene(int scene) {
        JSONArray scenes = json.optJSONArray("notifyGuideScenes");
        // A missing array enables no scene. A repeated scene changes nothing.
        for (int i = 0; scenes != null && i < scenes.length(); i++) {
            if (scenes.optInt(i) == scene) {
                return true;
            }
        }
        return false;
    }

    /** 1 adds a friend directly, charging chargeChatPrice; 2 and 3 confirm in a dialog first. */
    public int getChargeActiveType() {
        // Defaults to 2, which confirms in a dialog before charging.
        return json.optInt("chargeActiveType", 2);
    }

    /** The diamonds an add-friend request costs. */
    public int getChargeChatPrice() {
        return json.optInt("chargeChatPrice");
    }

    /** What a moment preview's extra button does: 1 a video call, 0 a friend request; other values nothing. */
    public int getMomentsMultiOption() {
        return json.optInt("momentsMultiOption");
    }

    /** Whether the first friend request from a moment confirms its price in a dialog first. */
    public boolean isPushAddFriendConfirmPrice() {
        return json.optBoolean("pushAddFriendConfirmPrice");
    }

    /** Whether a video call's price is confirmed in a dialog before the call. */
    public boolean isVideoCallConfirmPrice() {
        return json.optBoolean("videoCallConfirmPrice");
    }

    /** 1 plays the call button's animation on one visible match-history row at a time. */
    public int getAbTestGif() {
        return json.optInt("abTestGif");
    }

    /** Whether lists show avatars as uploaded rather than their medium-size version. */
    public boolean useOrganicAvatar() {
        return json.optBoolean("useOrganicAvatar");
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
        // The default of -1 means no limit unless the backend sets one.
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

    /** How long a group match lasts, in seconds. */
    public int getMultipleMatchLimitTime() {
        // With the defaults, in a 60 s match the back button unlocks at 5 s and the friend guide
        // shows at 10 s.
        return json.optInt("multipleMatchLimitTime", 60);
    }

    /** How many seconds into a group match its back button stays locked. */
    public int getMultipleMatchAllowEndTime() {
        return json.optInt("multipleMatchAllowEndTime", 5);
    }

    /** After how many seconds in a group match the add-friend guide shows. */
    public int getMultipleMatchFriendGuideTime() {
        return json.optInt("multipleMatchFriendGuideTime", 10);
    }

    /** Whether the shop icon shows during calls and matches. */
    public boolean isRechargeSwitchDuringCall() {
        return json.optBoolean("rechargeSwitchDuringCall");
    }

    /** The image of that shop icon. */
    public String getRechargeDuringCall() {
        return json.optString("rechargeDuringCall", "");
    }

    /** Whether media calls may still come in during a random match. */
    public boolean isEnableMediaCallPassiveInRandom() {
        return json.optBoolean("enableMediaCallPassiveInRandom");
    }

    /**
     * Both message ad switches are false unless the backend sends true.
     */
    public boolean isMessageAdCacheEnable() {
        return json.optBoolean("messageAdCacheEnable");
    }

    public boolean isMessageAdEnable() {
        return json.optBoolean("messageAdEnable");
    }

    /** Whether the message page offers the private party entry. */
    public boolean isPrivatePartyEnable() {
        return json.optBoolean("privatePartyEnable");
    }

    /** Whether an empty message page shows its guide to find people. */
    public boolean isConversationEmptyGuideEnable() {
        return json.optBoolean("conversationEmptyGuideEnable");
    }

    /** Where that guide leads; empty for the app's explore page. */
    public String getConversationEmptyGuideDeepLink() {
        return json.optString("conversationEmptyGuideDeepLink");
    }

    /** "1" shows the fiery videos entry on the message page. */
    public String getFieryVideosStatusSwitch() {
        // This is a string, not a number, so compare it with "1". A missing key reads as "0".
        return json.optString("fieryVideosStatusSwitch", "0");
    }

    /** Whether native ads are held back on the message page. */
    public boolean isInterceptNativeAd() {
        return json.optBoolean("interceptNativeAd");
    }

    /** The me page's VIP entry shows when this contains "1" and vipConfiguration contains "2". */
    public String getVipSwitch() {
        return json.optString("vipSwitch", "");
    }

    /**
     * Read together with vipSwitch; empty when absent.
     */
    public String getVipConfiguration() {
        return json.optString("vipConfiguration", "");
    }

    /** Whether the me page offers binding an email, for bingingEmailGoldAward gold. */
    public boolean isShowBindingEmail() {
        return json.optBoolean("showBindingEmail");
    }

    /**
     * The gold paid for binding an email; 0 when absent.
     */
    public int getBingingEmailGoldAward() {
        return json.optInt("bingingEmailGoldAward");
    }

    /**
     * Both the daily task and the moments switch are off when absent.
     */
    public boolean isDailyTaskOpen() {
        return json.optBoolean("dailyTaskOpen");
    }

    public boolean isMomentsOpen() {
        return json.optBoolean("momentsOpen");
    }

    /** Whether the rate dialog shows on returning from the settings. */
    public boolean isRateOpen() {
        return json.optBoolean("rateOpen");
    }

    /** The me page's reward tile: 1000 the offer wall, 1001 a rewarded video, otherwise none. */
    public int getFyberIconType() {
        return json.optInt("fyberIconType");
    }
}
