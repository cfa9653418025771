/*
 * Builds a scale animation for a rendered view from a DynamicAnimation spec, taking the view from
 * its normal size to the target X and Y factors. The constructor first turns off child and padding
 * clipping on its ancestors, so that a scaled-up view is not cut off at their bounds.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.component.adexpress.dynamic.dynamicview.DynamicBaseWidget;

import java.util.ArrayList;
import java.util.List;

public class ScaleAnimator extends DynamicAnimator {


    public ScaleAnimator(View renderView, DynamicAnimation dynamicAnimation) {
        super(renderView, dynamicAnimation);

        ViewGroup viewGroup = (ViewGroup) renderView.getParent();

        if (viewGroup != null) {
            viewGroup.setClipChildren(false);
            viewGroup.setClipToPadding(false);

            // Beyond the direct parent, clipping is lifted on at most two more ancestors, and only
            // while each one is a DynamicBaseWidget.
            viewGroup = (ViewGroup) viewGroup.getParent();
            if (viewGroup != null && viewGroup instanceof DynamicBaseWidget) {
                viewGroup.setClipChildren(false);
                viewGroup.setClipToPadding(false);

                viewGroup = (ViewGroup) viewGroup.getParent();
                if (viewGroup != null && viewGroup instanceof DynamicBaseWidget) {
                    viewGroup.setClipChildren(false);
                    viewGroup.setClipToPadding(false);
                }
            }
        }
    }

    @Override
    public List<ObjectAnimator> createAnimators() {
       // Tags the view with the animation direction under an id that is looked up by name.
       mView.setTag(ResourceUtil.getId(mView.getContext(), "tt_id_direction"), mDynamicAnimation.getDirection());

        // The duration is given in seconds and converted to milliseconds; for example, 0.5 becomes
        // 500.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(mView, "scaleX", new float[]{1f, (float) mDynamicAnimation.getScaleX()}).setDuration((int) (mDynamicAnimation.getDuration() * 1000));
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(mView, "scaleY", new float[]{1f, (float) mDynamicAnimation.getScaleY()}).setDuration((int) (mDynamicAnimation.getDuration() * 1000));

        List<ObjectAnimator> animators = new ArrayList<>();

        animators.add(setupAnimator(animatorX));
        animators.add(setupAnimator(animatorY));

        return animators;
    }
}
