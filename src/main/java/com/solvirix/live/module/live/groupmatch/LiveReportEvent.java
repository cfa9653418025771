package com.solvirix.live.module.live.groupmatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What happened in one group match, reported when the room closes: the gold of the gifts sent and
 * how the add-friend guide was used.
 */
public class LiveReportEvent {
    private int giftGold;
    private String friendGuidePos = "";
    private boolean friendGuideAddAll;

    /**
     * Adds up across every gift sent during the match.
     */
    public void addGiftGold(int gold) {
        giftGold += gold;
    }

    /**
     * Only the latest position is kept; it is empty when the guide never showed.
     */
    public void onFriendGuideShow(String pos) {
        friendGuidePos = pos;
    }

    public void onFriendGuideAddAll() {
        friendGuideAddAll = true;
    }

    public JSONObject toJson() {
        try {
            // The flag is written as 1 or 0. put only throws for a null key, and every key here is
            // a literal.
            return new JSONObject().put("gift_gold", giftGold).put("friend_guide_pos", friendGuidePos)
                    .put("friend_guide_add_all", friendGuideAddAll ? 1 : 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
