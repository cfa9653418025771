package com.solvirix.live.module.shop.charge;

import com.solvirix.live.R;
import com.solvirix.live.module.chat.NoticeConfirmDialog;

/**
 * Tells that gifts can be sent only after a first purchase; the shop button confirms.
 */
public class GiftSendPurchaseLimitDialog extends NoticeConfirmDialog {

    public GiftSendPurchaseLimitDialog(String pageNode) {
        // Only the message and button texts are set here; NoticeConfirmDialog does the rest.
        super(pageNode, R.string.gift_send_purchase_limit_message, R.string.gift_send_purchase_limit_confirm);
    }

    public static GiftSendPurchaseLimitDialog create(String pageNode) {
        return new GiftSendPurchaseLimitDialog(pageNode);
    }
}
