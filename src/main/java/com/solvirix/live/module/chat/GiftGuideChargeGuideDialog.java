package com.solvirix.live.module.chat;

import com.solvirix.live.R;

/**
 * Tells that the guided gift costs more than the balance; the recharge button confirms.
 */
public class GiftGuideChargeGuideDialog extends NoticeConfirmDialog {

    /**
     * Only names the texts. The layout, confirm and cancel come from NoticeConfirmDialog.
     */
    public GiftGuideChargeGuideDialog(String pageNode) {
        super(pageNode, R.string.gift_guide_charge_message, R.string.gift_guide_charge_confirm);
    }
}
