/*
 * Stand-in for Fyber's offer wall SDK (an ad service, not rebuilt here): show() opens a plain
 * dialog titled with the placement, standing for the wall, which closes on a tap; no offers are
 * fetched and no network is used.
 */
package com.fyber;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

public class OfferWall {

    public static Dialog show(Activity activity, String placement) {
        TextView wall = new TextView(activity);
        wall.setText("Offer wall: " + placement);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(wall);
        wall.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        return dialog;
    }
}
