/*
 * Checks the time formatters against the app's English strings. getTime4IM sorts an age into just
 * now, minutes, hours or days, rounding up into fixed steps, and shows a MM/dd/yyyy date at four
 * days. getTimeStringAutoShort names today, yesterday, a weekday this year or a short date.
 * isNearEnough bounds a difference in one direction.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TimeFormatUtilsTest {
    private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    private final Context context = RuntimeEnvironment.getApplication();

    private String im(long ago) {
        // Builds a time that many milliseconds before TimeProvider's real time; a negative age
        // gives a time in the future.
        return TimeFormatUtils.getTime4IM(context, TimeProvider.get().getRealTime() - ago);
    }

    @Test
    public void imTimesRoundUpIntoBuckets() {
        assertEquals("just now", im(10_000));
        // A time an hour in the future also reads "just now".
        assertEquals("just now", im(-HOUR));
        // Each age moves up to the next step: 45 s gives 1 minute, 2 minutes gives 3, 20 minutes
        // gives 30, 40 minutes gives 1 hour, 4 hours gives 5, 6 hours gives 1 day and 2 days gives
        // 3.
        assertEquals("1 minutes ago", im(45_000));
        assertEquals("3 minutes ago", im(2 * MINUTE));
        assertEquals("30 minutes ago", im(20 * MINUTE));
        assertEquals("1 hours ago", im(40 * MINUTE));
        assertEquals("5 hours ago", im(4 * HOUR));
        assertEquals("1 days ago", im(6 * HOUR));
        assertEquals("3 days ago", im(2 * DAY));
        // From four days back, the IM and moment formats both show the date itself.
        long old = TimeProvider.get().getRealTime() - 4 * DAY;
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(new Date(old)), im(4 * DAY));
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(new Date(old)), TimeFormatUtils.getTime4Moment(context, old));
        // A null date gives an empty string.
        assertEquals("", TimeFormatUtils.getTimeString(null, "MM"));
    }

    @Test
    public void shortTimesNameTheDay() {
        Date now = new Date();
        assertEquals("just now", TimeFormatUtils.getTimeStringAutoShort(context, now, true));
        Date yesterday = new Date(now.getTime() - DAY);
        assertEquals("Yesterday " + new SimpleDateFormat("HH:mm").format(yesterday),
                TimeFormatUtils.getTimeStringAutoShort(context, yesterday, true));
        Date earlier = new Date(now.getTime() - 3 * DAY);
        Calendar then = Calendar.getInstance();
        then.setTime(earlier);
        String[] days = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        boolean sameYear = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        // The expected text for three days back depends on the run date: the weekday name within
        // the same year, otherwise M/d/yy.
        assertEquals(sameYear ? days[then.get(Calendar.DAY_OF_WEEK) - 1] : new SimpleDateFormat("M/d/yy").format(earlier),
                TimeFormatUtils.getTimeStringAutoShort(context, earlier, false));
        // Dates beyond a year back, as with 800 days, add the time to the short date.
        Date longAgo = new Date(now.getTime() - 800 * DAY);
        assertEquals(new SimpleDateFormat("M/d/yy HH:mm").format(longAgo),
                TimeFormatUtils.getTimeStringAutoShort(context, longAgo, true));
    }

    @Test
    public void nearEnoughBoundsOneDirection() {
        // Values 20 s apart count as near, 40 s apart do not, and a first value 100 s below the
        // second does not either.
        assertTrue(TimeFormatUtils.isNearEnough(40_000, 20_000));
        assertFalse(TimeFormatUtils.isNearEnough(60_000, 20_000));
        assertFalse(TimeFormatUtils.isNearEnough(0, 100_000));
    }
}
