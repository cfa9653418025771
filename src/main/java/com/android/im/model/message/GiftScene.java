package com.android.im.model.message;

/**
 * Where a gift is sent from: the chat's gift panel, or a gift sent back on a peer's request.
 */
public enum GiftScene {
    NORMAL(0), ANCHOR_GIVE_BACK(1), GROUP_MATCH(2);

    private final int value;

    GiftScene(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
