/*
 * Checks ScaleAnimator's two effects. Construction alone turns off child and padding clipping on
 * the view's parent, and on at most two further ancestors that are DynamicBaseWidgets, stopping at
 * the first ancestor that is not one. start tags the view with the direction and scales it from 1
 * to the configured values over the duration, given in seconds. A paused choreographer is advanced
 * 10 ms at a time, so frames arrive only when the test asks for them.
 */
package unnamed;

import static com.solvirix.live.MainLooperWaits.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.component.adexpress.dynamic.dynamicview.DynamicBaseWidget;
import com.solvirix.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;


@RunWith(RobolectricTestRunner.class)
public class ScaleAnimatorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static <T extends ViewGroup> T nest(T group, View child) {
        group.addView(child);
        return group;
    }

    /**
     * Asserts that the two clipping flags always agree, so one boolean can report both.
     */
    private static boolean clips(ViewGroup group) {
        assertEquals(group.getClipChildren(), group.getClipToPadding());
        return group.getClipChildren();
    }

    /** Advances the clock by frames of 10 ms; the first frame starts the animation. */
    private static void frames(int millis) {
        // Each step advances 10 ms; for example, frames(260) runs 26 steps.
        for (int time = 0; time < millis; time += 10) {
            idleFor(10);
        }
    }

    @Test
    public void scalesFromOneOverTheDurationAndUnclipsTheParentAndTwoWidgetAncestors() {
        View view = new View(context);
        FrameLayout parent = nest(new FrameLayout(context), view);
        DynamicBaseWidget first = nest(new DynamicBaseWidget(context), parent);
        DynamicBaseWidget second = nest(new DynamicBaseWidget(context), first);
        DynamicBaseWidget third = nest(new DynamicBaseWidget(context), second);
        DynamicAnimation animation = new DynamicAnimation();
        animation.direction = "left";
        animation.scaleX = 2;
        animation.scaleY = 1.5;
        animation.duration = 0.5;

        // Frames come only as the clock advances.
        ShadowChoreographer.setPaused(true);
        new ScaleAnimator(view, animation).start();
        // The parent and the two nearest widget ancestors lose clipping; the third widget lies
        // past that limit and keeps it.
        assertFalse(clips(parent) || clips(first) || clips(second));
        assertTrue(clips(third));
        assertEquals("left", view.getTag(R.id.tt_id_direction));
        // At 260 ms of a 500 ms run, with the first frame only starting the animation, about half
        // has elapsed. x is then near 1 + 0.5 × (2 − 1) = 1.5 and y near 1 + 0.5 × 0.5 = 1.25,
        // within 0.03.
        frames(260);
        assertEquals(1.5f, view.getScaleX(), 0.03f);
        assertEquals(1.25f, view.getScaleY(), 0.03f);
        // After 560 ms in all the animation has ended, so the targets hold exactly.
        frames(300);
        assertEquals(2f, view.getScaleX(), 0f);
        assertEquals(1.5f, view.getScaleY(), 0f);
    }

    @Test
    public void theUnclippingStopsAtTheFirstAncestorThatIsNoWidget() {
        View view = new View(context);
        FrameLayout parent = nest(new FrameLayout(context), view);
        FrameLayout plain = nest(new FrameLayout(context), parent);
        DynamicBaseWidget widget = nest(new DynamicBaseWidget(context), plain);
        // No start here: construction alone does the unclipping.
        new ScaleAnimator(view, new DynamicAnimation());
        assertFalse(clips(parent));
        // The plain FrameLayout ends the climb, so neither it nor the widget above it is touched.
        assertTrue(clips(plain) && clips(widget));
        // A view without a parent has nothing to unclip.
        new ScaleAnimator(new View(context), new DynamicAnimation());
    }
}
