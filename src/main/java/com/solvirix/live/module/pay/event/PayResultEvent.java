package com.solvirix.live.module.pay.event;

/**
 * The end of a purchase, sent on MessageBus with the token PayResultEvent.class: whether it was paid
 * and credited, and whether the product was VIP.
 */
public class PayResultEvent {
    /**
     * success is true only when the purchase was paid and credited; vip tells the product's kind.
     */
    private final boolean success;
    private final boolean vip;

    public PayResultEvent(boolean success, boolean vip) {
        this.success = success;
        this.vip = vip;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isVip() {
        return vip;
    }
}
