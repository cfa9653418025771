package com.android.im.model;

import com.android.im.model.newmsg.IMMessage;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A user as the IM layer knows them; screens hand it to each other in a Bundle. The age field
 * holds the birthday in milliseconds, from which the age and the constellation are worked out.
 */
public class IMUser implements Serializable {
    private final long uid;
    private final String nickname;
    private String avatar;
    private long age;
    private int gender;
    private String country;
    private int userType;
    private boolean vip;
    private String language;

    public IMUser(long uid, String nickname) {
        this.uid = uid;
        this.nickname = nickname;
    }

    public IMUser(long uid, String nickname, String avatar, long age, int gender, String country, int userType,
                  boolean vip, String language) {
        this(uid, nickname);
        this.avatar = avatar;
        this.age = age;
        this.gender = gender;
        this.country = country;
        this.userType = userType;
        this.vip = vip;
        this.language = language;
    }

    /** The sender of a message, from the user fields the message carries in its extra JSON. */
    public static IMUser parseFromMessage(IMMessage message) {
        JSONObject user = message.extraJson().optJSONObject("user");
        return user == null ? new IMUser(message.fromId, "") : fromJson(user);
    }

    public static IMUser fromJson(JSONObject json) {
        return new IMUser(json.optLong("uid"), json.optString("nickname"), json.optString("avatar", null),
                json.optLong("age"), json.optInt("gender"), json.optString("country", null),
                json.optInt("userType"), json.optBoolean("vip"), json.optString("language", null));
    }

    public JSONObject toJson() {
        try {
            return new JSONObject().put("uid", uid).put("nickname", nickname).put("avatar", avatar).put("age", age)
                    .put("gender", gender).put("country", country).put("userType", userType).put("vip", vip)
                    .put("language", language);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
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

    public long getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }

    public String getCountry() {
        return country;
    }

    public int getUserType() {
        return userType;
    }

    public boolean isVip() {
        return vip;
    }

    public String getLanguage() {
        return language;
    }
}
