/*
 * Holds one close friend's profile and intimacy fields, all set once by the constructor; only uid,
 * nickname and avatar have getters. Because it is Serializable, it can go into an Intent or Bundle
 * as a single extra.
 */
package com.solvirix.live.module.friend;

import java.io.Serializable;

/**
 * A close friend as the intimacy pop shows them.
 */
public class CloseFriend implements Serializable {
    private final String birthday;
    private final String avatar;
    private final String closeTime;
    private final String introduce;
    private final String country;
    private final long uid;
    private final String remark;
    private final int gender;
    private final int intimacyValue;
    private final String language;
    private final String nickname;
    /**
     * A boxed Integer, so unlike the int fields it can hold null.
     */
    private final Integer onlineStatus;
    private final int level;
    private final int userType;
    private final boolean top;

    /**
     * The parameters follow the field order. Many are Strings, so two swapped String arguments
     * still compile.
     */
    public CloseFriend(String birthday, String avatar, String closeTime, String introduce, String country, long uid,
                       String remark, int gender, int intimacyValue, String language, String nickname,
                       Integer onlineStatus, int level, int userType, boolean top) {
        this.birthday = birthday;
        this.avatar = avatar;
        this.closeTime = closeTime;
        this.introduce = introduce;
        this.country = country;
        this.uid = uid;
        this.remark = remark;
        this.gender = gender;
        this.intimacyValue = intimacyValue;
        this.language = language;
        this.nickname = nickname;
        this.onlineStatus = onlineStatus;
        this.level = level;
        this.userType = userType;
        this.top = top;
    }

    public long getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
