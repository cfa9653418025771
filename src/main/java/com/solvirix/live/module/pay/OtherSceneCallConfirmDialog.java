package com.solvirix.live.module.pay;

import com.android.im.model.IMUser;

/**
 * The call price confirmation for calls started outside the chat (match history, moments): the
 * same dialog as VideoCallConfirmDialog.
 */
public class OtherSceneCallConfirmDialog extends VideoCallConfirmDialog {

    public OtherSceneCallConfirmDialog(String pageNode) {
        super(pageNode);
    }

    public static OtherSceneCallConfirmDialog create(String pageNode, int from, int liveVideoType, IMUser user, int gold) {
        OtherSceneCallConfirmDialog dialog = new OtherSceneCallConfirmDialog(pageNode);
        // The parent's create builds the arguments and only its bundle is kept, so both dialogs
        // read the same keys.
        dialog.setArguments(VideoCallConfirmDialog.create(pageNode, from, liveVideoType, user, gold).getArguments());
        return dialog;
    }
}
