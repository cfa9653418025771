package com.solvirix.live.data.source.http.response;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A claimed rewarded-ad prize (reward/diamond): the diamonds won and the new balance.
 */
public class AdRewardResponse implements Serializable {
    private final int reward;
    private final int diamonds;

    /**
     * Missing fields read as 0, so an answer without them gives a reward and balance of 0.
     */
    public AdRewardResponse(JSONObject json) {
        reward = json.optInt("reward");
        diamonds = json.optInt("diamonds");
    }

    public int getReward() {
        return reward;
    }

    public int getDiamonds() {
        return diamonds;
    }
}
