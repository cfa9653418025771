/*
 * Short checks of small helpers. A swipe config builder has defaults, and building does not tie
 * configs to later builder changes. A spinner adapter reads the caller's list live and formats
 * dropdown rows through the given function and alignment. An async task reports itself to its
 * listener once the main looper runs. The BufferOverflow switch map numbers cases by ordinal.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvirix.live.ui.widget.cardstackview.Direction;
import com.solvirix.live.ui.widget.spinner.PopUpTextAlignment;

import kotlinx.coroutines.channels.BufferOverflow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SmallHelpersTest {

    @Test
    public void swipeConfigBuildsFromDefaultsAndKeepsItsValues() {
        // One builder is reused for both builds.
        SwipeAnimationConfig.Builder builder = new SwipeAnimationConfig.Builder();
        SwipeAnimationConfig defaults = builder.build();
        assertEquals(Direction.Right, defaults.getDirection());
        assertEquals(200, defaults.getDuration());
        LinearInterpolator linear = new LinearInterpolator();
        SwipeConfig left = builder.setDirection(Direction.Left).setDuration(500).setInterpolator(linear).build();
        assertEquals(Direction.Left, left.getDirection());
        assertEquals(500, left.getDuration());
        assertSame(linear, left.getInterpolator());
        // The first config still reads Right after the builder changed, so a built config keeps
        // the direction it was built with.
        assertEquals(Direction.Right, defaults.getDirection());
        // Each fresh builder yields a distinct default interpolator object.
        assertNotSame(defaults.getInterpolator(), new SwipeAnimationConfig.Builder().build().getInterpolator());
    }

    @Test
    public void spinnerRowsShowTheCallersLiveList() {
        List<String> items = new ArrayList<>(Arrays.asList("a", "b"));
        SpinnerListAdapter<String> adapter = new SpinnerListAdapter<>(RuntimeEnvironment.getApplication(), items,
                android.R.layout.simple_list_item_1, android.R.layout.simple_list_item_1,
                item -> "#" + item, PopUpTextAlignment.CENTER);
        // Adding after construction shows the adapter holds the caller's list: the count becomes 3
        // and item 2 is "c".
        items.add("c");
        assertEquals(3, adapter.getCount());
        assertEquals("c", adapter.getItem(2));
        TextView row = (TextView) adapter.getDropDownView(1, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        // The row's text is the formatter's output, "#" + "b", and CENTER alignment sets the
        // text's gravity bits.
        assertEquals("#b", row.getText().toString());
        assertEquals(Gravity.CENTER, row.getGravity() & Gravity.CENTER);
    }

    @Test
    public void asyncTaskHandsItselfToTheListenerOnTheMainThread() throws Exception {
        List<CallbackAsyncTask> done = new ArrayList<>();
        CallbackAsyncTask task = new CallbackAsyncTask(null) {
            @Override
            protected Object doInBackground(Object[] objects) {
                return "result";
            }
        };
        task.setListener(done::add);
        // A one-thread executor that the test can shut down and await, so the background work is
        // known to be finished before the main looper is idled.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        task.executeOn(executor);
        executor.shutdown();
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        // The listener runs only when the main looper handles the posted result; done then holds
        // the task itself, exactly once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(task), done);
    }

    @Test
    public void switchMapFollowsOrdinals() {
        // The expected numbers are 1, 2 and 3 for SUSPEND, DROP_LATEST and DROP_OLDEST, looked up
        // by each constant's ordinal.
        int[] map = BufferOverflowSwitchMap.CASE_BY_ORDINAL;
        assertEquals(1, map[BufferOverflow.SUSPEND.ordinal()]);
        assertEquals(2, map[BufferOverflow.DROP_LATEST.ordinal()]);
        assertEquals(3, map[BufferOverflow.DROP_OLDEST.ordinal()]);
    }
}
