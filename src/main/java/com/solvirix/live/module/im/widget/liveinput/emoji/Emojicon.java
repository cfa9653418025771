package com.solvirix.live.module.im.widget.liveinput.emoji;

import java.io.Serializable;

/**
 * One emoji of the emoji panel, as the text it inserts.
 */
public class Emojicon implements Serializable {
    /**
     * The same text is shown in the panel and sent when the emoji is tapped.
     */
    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
