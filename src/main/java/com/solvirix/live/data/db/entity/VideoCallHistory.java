/*
 * Room entity for one row of video_call_history. Room maps each private field to a column of the
 * same name through its getter and setter pair. Because matchId is the key, the DAO's REPLACE
 * insert overwrites any earlier row with the same match id.
 */
package com.solvirix.live.data.db.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One row of the match history: a random match (type 0) or a private call (other types) with a
 * user, as the call screens store it when it ends.
 */
@Entity(tableName = "video_call_history")
public class VideoCallHistory {
    @PrimaryKey
    private long matchId;
    private long uid;
    private String name;
    private String avatar;
    /** The age as shown, e.g. "23". */
    private String age;
    /** 1 male. */
    private int gender;
    private String country;
    private int userType;
    private int type;
    private boolean callIn;
    /**
     * getHistoryList sorts by this value, largest first, so rows with larger times come first.
     */
    private long matchTime;
    /** Whether the row's call button plays its animation now; never stored. */
    @Ignore
    private boolean abTestAnim;

    public VideoCallHistory() {
    }

    /**
     * Ignored by Room so that it does not pick this constructor; it leaves abTestAnim false.
     */
    @Ignore
    public VideoCallHistory(long matchId, long uid, String name, String avatar, String age, int gender,
                            String country, int userType, int type, boolean callIn, long matchTime) {
        this.matchId = matchId;
        this.uid = uid;
        this.name = name;
        this.avatar = avatar;
        this.age = age;
        this.gender = gender;
        this.country = country;
        this.userType = userType;
        this.type = type;
        this.callIn = callIn;
        this.matchTime = matchTime;
    }

    public long getMatchId() {
        return matchId;
    }

    public void setMatchId(long matchId) {
        this.matchId = matchId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCallIn() {
        return callIn;
    }

    public void setCallIn(boolean callIn) {
        this.callIn = callIn;
    }

    public long getMatchTime() {
        return matchTime;
    }

    public void setMatchTime(long matchTime) {
        this.matchTime = matchTime;
    }

    public boolean isAbTestAnim() {
        return abTestAnim;
    }

    /**
     * The field is not stored, so every row read back from the table starts with false and must be
     * set again after each load.
     */
    public void setAbTestAnim(boolean abTestAnim) {
        this.abTestAnim = abTestAnim;
    }
}
