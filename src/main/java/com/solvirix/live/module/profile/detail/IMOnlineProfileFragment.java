package com.solvirix.live.module.profile.detail;

/**
 * The profile page opened from a chat (the peer's online profile); plain here, like ProfileFragment.
 */
public class IMOnlineProfileFragment extends ProfileFragment {

    /**
     * This only passes pageNode on; the page's behaviour comes from ProfileFragment.
     */
    public IMOnlineProfileFragment(String pageNode) {
        super(pageNode);
    }
}
