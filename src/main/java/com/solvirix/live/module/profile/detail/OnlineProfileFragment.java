package com.solvirix.live.module.profile.detail;

/**
 * The profile page of a user seen in a list (message page, match history, moments); plain here,
 * like ProfileFragment.
 */
public class OnlineProfileFragment extends ProfileFragment {

    /**
     * This only passes pageNode on; the page's behaviour comes from ProfileFragment.
     */
    public OnlineProfileFragment(String pageNode) {
        super(pageNode);
    }
}
