package com.solvirix.live.module.live.groupmatch;

import com.android.im.model.IMUser;

import java.io.Serializable;

/**
 * A user of the group match as the room's dialogs list them.
 */
public class GroupMatchAvatar implements Serializable {
    /**
     * Serializable so lists of these can be put in dialog argument bundles.
     */
    private final IMUser imUser;

    public GroupMatchAvatar(IMUser imUser) {
        this.imUser = imUser;
    }

    public IMUser getImUser() {
        return imUser;
    }
}
