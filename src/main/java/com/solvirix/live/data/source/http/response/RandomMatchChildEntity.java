package com.solvirix.live.data.source.http.response;

import java.io.Serializable;

/**
 * One user a random match paired the user with: who they are, the live room they publish in (empty
 * for a recorded user, whose clip runs videoDuration seconds), the friend relation (-1 none, 0
 * request sent, 1 friends, 2 incoming request) and whether they have left the match.
 */
public class RandomMatchChildEntity implements Serializable {
    /**
     * Held as an int, while the other entities keep uids as long.
     */
    private int matchedUid;
    private String nickname;
    private String avatar;
    private String roomId;
    private int videoDuration;
    /**
     * Also -1 after the no-argument constructor, so an unset relation never reads as 0, request
     * sent.
     */
    private int friendType = -1;
    /**
     * Set once the user leaves. They stay in the group's list, but RandomMatchEntity.getIMUsers
     * skips them.
     */
    private boolean exit;

    public RandomMatchChildEntity() {
    }

    public RandomMatchChildEntity(int matchedUid, String nickname, String avatar, String roomId, int videoDuration,
                                  int friendType) {
        this.matchedUid = matchedUid;
        this.nickname = nickname;
        this.avatar = avatar;
        this.roomId = roomId;
        this.videoDuration = videoDuration;
        this.friendType = friendType;
    }

    public int getMatchedUid() {
        return matchedUid;
    }

    public void setMatchedUid(int matchedUid) {
        this.matchedUid = matchedUid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public int getFriendType() {
        return friendType;
    }

    public void setFriendType(int friendType) {
        this.friendType = friendType;
    }

    public boolean isExit() {
        return exit;
    }

    public void setExit(boolean exit) {
        this.exit = exit;
    }
}
