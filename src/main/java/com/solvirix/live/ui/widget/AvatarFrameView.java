package com.solvirix.live.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.solvirix.live.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * An avatar with the VIP frame around it, shown for VIP users.
 */
public class AvatarFrameView extends FrameLayout {
    private final CircleImageView avatarView;

    public AvatarFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.im_avatar_frame);
        avatarView = new CircleImageView(context);
        // This is 2 dp in pixels, for example 6 at density 3, so the avatar sits inside the
        // frame's edge.
        int inset = (int) (2 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(inset, inset, inset, inset);
        addView(avatarView, params);
        // The frame starts hidden, and only VIP users turn it on.
        setAvatarFrameVisible(false);
    }

    /** The round avatar, which may take a border. */
    public CircleImageView getAvatarView() {
        return avatarView;
    }

    public void setAvatarFrameVisible(boolean visible) {
        // Hiding the frame through the background's alpha keeps the view's size and the avatar's
        // margin unchanged.
        getBackground().setAlpha(visible ? 255 : 0);
    }

    /** The me page's call; its large frame is the same frame here. */
    public void setAvatarFrameVisible(boolean visible, boolean large) {
        setAvatarFrameVisible(visible);
    }
}
