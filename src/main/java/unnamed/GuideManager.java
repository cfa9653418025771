package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.solvirix.live.R;
import com.solvirix.live.data.source.local.LocalDataSourceImpl;
import com.solvirix.live.ui.widget.guide.NoviceGuide;

/**
 * The first-run guides, one per page and step, each shown until the user has seen it.
 */
public class GuideManager {
    private static final GuideManager INSTANCE = new GuideManager();

    /** Whether the first-run guides may show now; pages that cover them set it back when they close. */
    private volatile boolean firstGuideEnable = true;

    public static GuideManager getInstance() {
        return INSTANCE;
    }

    private static String key(int page, int step) {
        // Example: page 3, step 3 gives "guide_done_3_3", the flag that guideIMPage1's dismissal
        // sets.
        return "guide_done_" + page + "_" + step;
    }

    public boolean isGuideEnable(int page, int step) {
        // A guide stays enabled while its done flag reads false.
        return !LocalDataSourceImpl.getInstance().getFlag(key(page, step));
    }

    public void setFirstGuideEnable(boolean enable) {
        firstGuideEnable = enable;
    }

    public void setGuideDone(int page, int step) {
        LocalDataSourceImpl.getInstance().setFlag(key(page, step), true);
    }

    /**
     * The chat's first-run guide (page 3, step 3): points at the gift button until tapped; the
     * input bar is the guide's anchor for its position.
     */
    public void guideIMPage1(View giftButton, View inputRoot) {
        // The guide needs an Activity to attach to. A view in any other context shows nothing.
        if (giftButton == null || !(giftButton.getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) giftButton.getContext();
        new NoviceGuide.Builder(activity)
                .focusView(giftButton)
                .setRadius(1000)
                .setRelyActivity(activity)
                .setBgColor(0x99000000)
                .setLayout(R.layout.guide_im_chat_gift, (controller, parentView) -> {
                    ((TextView) parentView.findViewById(R.id.tv_bubble_description)).setText(R.string.im_first_guide_gift);
                    parentView.findViewById(R.id.iv_bubble_head).setVisibility(View.GONE);
                    // Lifts the layout by the input bar's height so the bubble sits above the bar.
                    // The height is read when the layout is built, so it is 0 if the bar is not
                    // laid out yet.
                    parentView.setTranslationY(-inputRoot.getHeight());
                    parentView.setOnClickListener(v -> controller.dismiss());
                })
                .setDismissCallBack(() -> setGuideDone(3, 3))
                .build().show();
    }
}
