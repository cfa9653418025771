/*
 * Serializable value holder pairing a page number with an isWhite flag; the constructor sets both,
 * and setters can change either later.
 */
package com.solvirix.live.module.rank.event;

import java.io.Serializable;

public class RankToolbarEvent implements Serializable {
    private int page;
    private boolean isWhite;

    public RankToolbarEvent(int page, boolean isWhite) {
        this.page = page;
        this.isWhite = isWhite;
    }

    public int getPage() {
        return page;
    }

    public boolean isWhite() {
        return isWhite;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setWhite(boolean white) {
        isWhite = white;
    }
}
