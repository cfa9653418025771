package com.solvirix.live.data.eventbus;

/**
 * Sent when the shop's rewarded video has closed: the id of the reward config to claim.
 */
public class BigShopAdEvent {
    /**
     * Passed unchanged by IMViewModel as config_id to reward/claim.
     */
    private final int configId;

    public BigShopAdEvent(int configId) {
        this.configId = configId;
    }

    public int getConfigId() {
        return configId;
    }
}
