package com.solvirix.live.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solvirix.live.R;

/**
 * An avatar with the VIP frame around it, shown for VIP users.
 */
public class AvatarFrameView extends FrameLayout {
    private final ImageView avatarView;

    public AvatarFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.im_avatar_frame);
        avatarView = new ImageView(context);
        int inset = (int) (2 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(inset, inset, inset, inset);
        addView(avatarView, params);
        setAvatarFrameVisible(false);
    }

    public ImageView getAvatarView() {
        return avatarView;
    }

    public void setAvatarFrameVisible(boolean visible) {
        getBackground().setAlpha(visible ? 255 : 0);
    }
}
