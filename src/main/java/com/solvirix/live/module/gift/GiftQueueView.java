package com.solvirix.live.module.gift;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.im.model.newmsg.IMMessage;
import com.android.im.model.newmsg.MsgGiftEntity;
import com.bumptech.glide.Glide;
import com.solvirix.live.R;

import java.util.ArrayDeque;

/**
 * Plays gift effects over a screen, one after another: each gift message's effect (its
 * animation, or its image) is shown with its name for SHOW_DURATION and then removed. In a live
 * room the effect sits near the top, in the chat in the middle.
 */
public class GiftQueueView extends FrameLayout {
    /**
     * Counted from when the item is added, so the 300 ms fade-in is part of these 2.5 s.
     */
    static final long SHOW_DURATION = 2500L;

    private final boolean mLive;
    private final ArrayDeque<IMMessage> mQueue = new ArrayDeque<>();
    private View mPlaying;
    /**
     * Each finish removes the current item and starts the next, so effects play strictly one at a
     * time until the queue is empty.
     */
    private final Runnable mFinish = () -> {
        removeView(mPlaying);
        mPlaying = null;
        playNext();
    };

    private GiftQueueView(Context context, boolean live) {
        super(context);
        mLive = live;
    }

    /** Makes a queue view that fills parent and adds it there. */
    public static GiftQueueView createAndAddTo(ViewGroup parent, boolean live) {
        GiftQueueView view = new GiftQueueView(parent.getContext(), live);
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Queues the gift message's effect (its gift is the MsgGiftEntity that MessageStore put in
     * extensionData); it plays at once when nothing else is playing.
     */
    public void addData(IMMessage giftMessage) {
        mQueue.add(giftMessage);
        // While an effect is playing, the message only waits in the queue; mFinish picks it up
        // later.
        if (mPlaying == null) {
            playNext();
        }
    }

    private void playNext() {
        IMMessage message = mQueue.poll();
        // With the queue empty, mPlaying stays null, so the next addData starts playing at once.
        if (message == null) {
            return;
        }
        // Every queued message must carry a MsgGiftEntity in extensionData, or this cast throws.
        MsgGiftEntity gift = (MsgGiftEntity) message.extensionData;
        View item = LayoutInflater.from(getContext()).inflate(R.layout.view_gift_queue_item, this, false);
        LayoutParams params = (LayoutParams) item.getLayoutParams();
        params.gravity = mLive ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
        // 120 dp in pixels; for example, density 3.0 gives a 360 px top margin. In the chat the
        // item is centred and has no margin.
        params.topMargin = mLive ? (int) (120 * getResources().getDisplayMetrics().density) : 0;
        ((TextView) item.findViewById(R.id.tv_gift_effect_name))
                .setText(TextUtils.isEmpty(gift.name) ? message.content : gift.name);
        // A gift with an effect shows its animation; any other gift shows its static image.
        String effect = gift.hasEffect() ? gift.animation : gift.image;
        if (!TextUtils.isEmpty(effect)) {
            Glide.with(getContext().getApplicationContext()).load(effect)
                    .into((ImageView) item.findViewById(R.id.iv_gift_effect));
        }
        addView(item, params);
        mPlaying = item;
        item.setAlpha(0f);
        item.animate().alpha(1f).setDuration(300L).start();
        postDelayed(mFinish, SHOW_DURATION);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending finish is dropped first so it cannot remove views or start the queue again
        // after detaching.
        removeCallbacks(mFinish);
        mQueue.clear();
        if (mPlaying != null) {
            removeView(mPlaying);
            mPlaying = null;
        }
        super.onDetachedFromWindow();
    }
}
