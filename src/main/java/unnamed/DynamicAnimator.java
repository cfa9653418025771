package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of a dynamic ad view's animations: each kind makes its animators for the view, and start
 * plays them together.
 */
public abstract class DynamicAnimator {
    protected final View mView;
    protected final DynamicAnimation mDynamicAnimation;

    public DynamicAnimator(View view, DynamicAnimation dynamicAnimation) {
        mView = view;
        mDynamicAnimation = dynamicAnimation;
    }

    /**
     * Each kind returns the animators it needs. start plays them all at once, so their order in
     * the list does not matter.
     */
    public abstract List<ObjectAnimator> createAnimators();

    /** The template's animations run at an even pace. */
    protected ObjectAnimator setupAnimator(ObjectAnimator animator) {
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    public AnimatorSet start() {
        AnimatorSet set = new AnimatorSet();
        // playTogether takes Animator elements, so the ObjectAnimator list is copied into a new
        // list of that type.
        set.playTogether(new ArrayList<Animator>(createAnimators()));
        set.start();
        return set;
    }
}
