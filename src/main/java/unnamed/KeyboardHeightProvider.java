package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Measures the soft keyboard's height from the activity's visible frame: on every global layout of
 * the content view, the part of the window below the visible frame is the keyboard. Heights under
 * a sixth of the window (navigation bar) count as 0. The listener hears only changes.
 */
public class KeyboardHeightProvider implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Activity mActivity;
    private final Rect mFrame = new Rect();
    private View mContent;
    private HeightListener mListener;
    private int mHeight;

    public KeyboardHeightProvider(Activity activity) {
        mActivity = activity;
    }

    /** Starts listening to the activity's content layout. */
    public KeyboardHeightProvider init() {
        mContent = mActivity.findViewById(android.R.id.content);
        // Pair with dismiss(). Until then the view tree holds this provider and the activity it
        // references.
        mContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return this;
    }

    public void setHeightListener(HeightListener listener) {
        mListener = listener;
    }

    /** Stops listening. */
    public void dismiss() {
        if (mContent != null) {
            mContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            mContent = null;
        }
    }

    @Override
    public void onGlobalLayout() {
        // Layout passes after dismiss() are ignored.
        if (mContent == null) {
            return;
        }
        View root = mContent.getRootView();
        root.getWindowVisibleDisplayFrame(mFrame);
        int windowHeight = root.getHeight();
        // The part of the window below the visible frame. For example, a window of 2400 with a
        // frame bottom of 1500 gives 900.
        int height = Math.max(0, windowHeight - mFrame.bottom);
        // A sixth of 2400 is 400. A navigation bar of 130 falls below that and reads as 0, while
        // 900 is reported as the keyboard.
        if (height < windowHeight / 6) {
            height = 0;
        }
        // mHeight starts at 0, so a closed keyboard at start is never reported.
        if (height != mHeight) {
            mHeight = height;
            if (mListener != null) {
                mListener.onHeightChanged(height);
            }
        }
    }
}
