package com.solvirix.live.module.im.widget.input.gif;

import java.io.Serializable;

/**
 * One GIF of the emoji panel's GIF row, sent as a picture message by its URL.
 */
public class GifBean implements Serializable {
    /**
     * The URL is all a GIF carries, and it is sent as it is.
     */
    private final String url;

    public GifBean(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
