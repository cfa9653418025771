package com.solvirix.live.ui.widget.spinner;

import android.view.Gravity;

/**
 * Where an item's text sits in the spinner's pop-up list.
 */
public enum PopUpTextAlignment {
    START(Gravity.START),
    END(Gravity.END),
    CENTER(Gravity.CENTER);

    /**
     * The android.view.Gravity value applied to each item's text in the pop-up.
     */
    public final int gravity;

    PopUpTextAlignment(int gravity) {
        this.gravity = gravity;
    }
}
