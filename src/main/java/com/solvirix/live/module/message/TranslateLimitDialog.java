package com.solvirix.live.module.message;

import com.solvirix.live.R;
import com.solvirix.live.module.chat.NoticeConfirmDialog;

/**
 * Tells that today's free translations are used up; the VIP button confirms.
 */
public class TranslateLimitDialog extends NoticeConfirmDialog {

    public TranslateLimitDialog(String pageNode) {
        // The limit message and the VIP confirm text go to the shared notice dialog.
        super(pageNode, R.string.translate_limit_message, R.string.translate_limit_confirm);
    }
}
