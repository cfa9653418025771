/*
 * Inflates common_banner on its own and exposes its banner, indicator and close button by id.
 */
package com.solvirix.live.databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.solvirix.live.R;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

/**
 * Binding over common_banner: the operations banner header: banner, indicator and close button.
 */
public final class CommonBannerBinding {
    private final View root;
    public final View clBanner;
    public final Banner banner;
    public final CircleIndicator circleIndicator;
    public final View ivBannerClose;

    private CommonBannerBinding(View root) {
        this.root = root;
        clBanner = root.findViewById(R.id.cl_banner);
        banner = root.findViewById(R.id.banner);
        circleIndicator = root.findViewById(R.id.circle_indicator);
        ivBannerClose = root.findViewById(R.id.iv_banner_close);
    }

    public View getRoot() {
        return root;
    }

    public static CommonBannerBinding inflate(LayoutInflater inflater) {
        // With a null parent, the layout_ attributes on the XML root are not applied and nothing
        // is attached. The caller must add getRoot to a container, which then supplies its layout
        // params.
        return new CommonBannerBinding(inflater.inflate(R.layout.common_banner, null, false));
    }
}
