// Stand-in for AppLovin MAX's com.applovin.mediation.nativeAds.MaxNativeAdView: inflates the app's
// layout and shows the placeholder ad's title, body, icon and button in the bound views.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The view a native ad is rendered into.
 */
public class MaxNativeAdView extends FrameLayout {
    private final TextView titleView;
    private final TextView bodyView;
    private final ImageView iconView;
    private final TextView callToActionView;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        LayoutInflater.from(context).inflate(binder.layoutResourceId, this, true);
        titleView = findViewById(binder.titleTextViewId);
        bodyView = findViewById(binder.bodyTextViewId);
        iconView = findViewById(binder.iconImageViewId);
        callToActionView = findViewById(binder.callToActionButtonId);
    }

    /** Fills the bound views; a tap on title, icon or button is the ad's click. */
    void render(String title, String body, String callToAction, View.OnClickListener onClick) {
        titleView.setText(title);
        bodyView.setText(body);
        callToActionView.setText(callToAction);
        iconView.setImageDrawable(new ColorDrawable(Color.LTGRAY));
        titleView.setOnClickListener(onClick);
        iconView.setOnClickListener(onClick);
        callToActionView.setOnClickListener(onClick);
    }

    /** Empties the bound views so the view can take another ad. */
    public void recycle() {
        render(null, null, null, null);
        iconView.setImageDrawable(null);
    }
}
