package com.solvirix.live.ui.widget.guide;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A guide over an activity's content: a dimmed background (bgColor) with a hole around the focus
 * view, and the given layout on top. show adds it to the activity's content view, dismiss removes
 * it. When not clickable, touches that the layout does not take go through to the screen below.
 */
public class NoviceGuide extends FrameLayout {

    /** Handed to the layout callback to close the guide. */
    public interface Controller {
        void dismiss();
    }

    /** Sets up the guide's layout once it is inflated; parentView is the layout's root. */
    public interface OnLayoutListener {
        void onLayout(Controller controller, View parentView);
    }

    public interface DismissCallBack {
        void onDismiss();
    }

    private final Activity mActivity;
    private final View mFocusView;
    private final float mRadius;
    private final int mBgColor;
    private final boolean mClickable;
    private final int mLayoutRes;
    private final OnLayoutListener mLayoutListener;
    private final DismissCallBack mDismissCallBack;
    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mFocusRect = new RectF();
    private View mLayout;

    private NoviceGuide(Builder builder) {
        super(builder.relyActivity);
        mActivity = builder.relyActivity;
        mFocusView = builder.focusView;
        mRadius = builder.radius;
        mBgColor = builder.bgColor;
        mClickable = builder.clickable;
        mLayoutRes = builder.layoutRes;
        mLayoutListener = builder.layoutListener;
        mDismissCallBack = builder.dismissCallBack;
        // CLEAR punches the hole: pixels drawn with this paint turn transparent within the saved
        // layer.
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // A ViewGroup skips onDraw by default; this turns drawing back on.
        setWillNotDraw(false);
    }

    /** Adds the guide over the activity's content; the layout is inflated and set up the first time. */
    public void show() {
        // A second show would add the view again, and a finishing activity gets no guide.
        if (isShow() || mActivity.isFinishing()) {
            return;
        }
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        // Added last to the content view, the guide lies over everything already there.
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The layout is inflated only once, so a guide shown again keeps its layout and the
        // listener runs a single time.
        if (mLayout == null && mLayoutRes != 0) {
            mLayout = LayoutInflater.from(getContext()).inflate(mLayoutRes, this, false);
            addView(mLayout);
            if (mLayoutListener != null) {
                // The controller handed over is simply this guide's dismiss.
                mLayoutListener.onLayout(this::dismiss, mLayout);
            }
        }
    }

    public boolean isShow() {
        return getParent() != null;
    }

    /** Removes the guide and tells the dismiss callback. */
    public void dismiss() {
        // Only a guide that is shown is removed, so the callback fires at most once per show.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
            if (mDismissCallBack != null) {
                mDismissCallBack.onDismiss();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A fully transparent background draws nothing, so no hole is needed either.
        if (Color.alpha(mBgColor) == 0) {
            return;
        }
        // An offscreen layer makes CLEAR remove only the dim colour, not the content drawn beneath
        // the guide.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(mBgColor);
        // A focus view that is missing or hidden leaves the whole screen dimmed.
        if (mFocusView != null && mFocusView.isShown()) {
            int[] focus = new int[2];
            int[] self = new int[2];
            mFocusView.getLocationInWindow(focus);
            getLocationInWindow(self);
            // Both window positions give the focus view's place inside the guide. For example,
            // focus at (100,300) and guide at (0,80) give a top-left of (100,220).
            mFocusRect.set(focus[0] - self[0], focus[1] - self[1],
                    focus[0] - self[0] + mFocusView.getWidth(), focus[1] - self[1] + mFocusView.getHeight());
            // The radius is capped at half the shorter side; for example, 40 on a 60×30 view gives
            // 15.
            float radius = Math.min(mRadius, Math.min(mFocusRect.width(), mFocusRect.height()) / 2f);
            canvas.drawRoundRect(mFocusRect, radius, radius, mClearPaint);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When clickable, touches the layout does not take stop here; otherwise they pass to the
        // views below.
        return mClickable;
    }

    /** Collects the guide's settings. */
    public static class Builder {
        private Activity relyActivity;
        private View focusView;
        private float radius;
        /**
         * The default is black at alpha 0x99, about 60% opaque.
         */
        private int bgColor = 0x99000000;
        private boolean clickable = true;
        private int layoutRes;
        private OnLayoutListener layoutListener;
        private DismissCallBack dismissCallBack;

        public Builder(Activity activity) {
            relyActivity = activity;
        }

        /** The view the guide points at; it stays visible through the background. */
        public Builder focusView(View view) {
            focusView = view;
            return this;
        }

        /** Corner radius of the hole around the focus view, at most half its short side. */
        public Builder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        /** The activity whose content the guide covers. */
        public Builder setRelyActivity(Activity activity) {
            relyActivity = activity;
            return this;
        }

        /** The activity, and the view in it the guide points at unless focusView names one. */
        public Builder setRelyActivity(Activity activity, int focusViewId) {
            relyActivity = activity;
            // A view given to focusView is kept here, and it also replaces this one if set later,
            // so the explicit view wins in either order.
            if (focusView == null) {
                // If the id is not in the activity, findViewById gives null and the guide shows no
                // hole.
                focusView = activity.findViewById(focusViewId);
            }
            return this;
        }

        public Builder setBgColor(int color) {
            bgColor = color;
            return this;
        }

        /** Whether the guide takes the touches its layout does not handle (true by default). */
        public Builder setClickable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }

        public Builder setLayout(int layoutRes, OnLayoutListener listener) {
            this.layoutRes = layoutRes;
            layoutListener = listener;
            return this;
        }

        public Builder setDismissCallBack(DismissCallBack callBack) {
            dismissCallBack = callBack;
            return this;
        }

        /**
         * relyActivity must be set, since the guide is built on it and show uses it.
         */
        public NoviceGuide build() {
            return new NoviceGuide(this);
        }
    }
}
