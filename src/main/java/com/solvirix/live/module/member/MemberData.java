package com.solvirix.live.module.member;

/**
 * The VIP privileges the member page can open on; screens pass an ordinal to MemberActivity.start.
 */
public enum MemberData {
    /**
     * Screens pass the ordinal, so reordering these constants changes which privilege the member
     * page opens on.
     */
    VIP, TRANSLATE
}
