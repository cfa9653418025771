package com.solvirix.live.data.source.http.response;

import java.io.Serializable;

/**
 * One rewarded-video offer of the shop: its config id and the diamonds it gives.
 */
public class BigShopAdResponse implements Serializable {
    /**
     * Both values are fixed at construction and have no setters; rewardAmount counts diamonds.
     */
    private final int id;
    private final int rewardAmount;

    public BigShopAdResponse(int id, int rewardAmount) {
        this.id = id;
        this.rewardAmount = rewardAmount;
    }

    public int getId() {
        return id;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }
}
