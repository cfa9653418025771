package com.android.im.http.model;

import com.android.im.model.newmsg.MsgGiftRequestEntity;

import java.io.Serializable;

/**
 * A gift as it is sent through the IM layer, with the analytics fields of where it was picked.
 */
public class IMGiftBean implements Serializable {
    private final String animation;
    private final int id;
    private final String image;
    private final String name;
    private final int giftType;
    private final int value;
    private final int kind;
    private final boolean voice;
    private int from;
    private int style;
    private int entryType;
    private String tgaType;

    public IMGiftBean(String animation, int id, String image, String name, int giftType, int value, int kind,
                      boolean voice) {
        this.animation = animation;
        this.id = id;
        this.image = image;
        this.name = name;
        this.giftType = giftType;
        this.value = value;
        this.kind = kind;
        this.voice = voice;
    }

    public static IMGiftBean fromMsgGiftRequest(MsgGiftRequestEntity request) {
        return new IMGiftBean(request.animation, request.giftId, request.image, request.name, 0, request.value,
                request.kind, request.voice);
    }

    public IMGiftBean buildTGAParams(int from, int style, int entryType, String tgaType) {
        this.from = from;
        this.style = style;
        this.entryType = entryType;
        this.tgaType = tgaType;
        return this;
    }

    public String getAnimation() {
        return animation;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public int getGiftType() {
        return giftType;
    }

    public int getValue() {
        return value;
    }

    public int getKind() {
        return kind;
    }

    public boolean isVoice() {
        return voice;
    }

    public int getFrom() {
        return from;
    }

    public int getStyle() {
        return style;
    }

    public int getEntryType() {
        return entryType;
    }

    public String getTgaType() {
        return tgaType;
    }
}
