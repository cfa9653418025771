package unnamed;

import android.content.Context;

import com.solvirix.live.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The zodiac sign of a birthday.
 */
public class ConstellationUtil {
    /** The last day of each sign, by month: up to this day of month i the sign is SIGNS[i], after it SIGNS[i + 1]. */
    private static final int[] LAST_DAYS = {19, 18, 20, 19, 20, 21, 22, 22, 22, 23, 21, 21};
    /**
     * Indexed by the month that ends a sign's run, so it must stay in step with LAST_DAYS.
     */
    private static final int[] SIGNS = {R.string.zodiac_capricorn, R.string.zodiac_aquarius, R.string.zodiac_pisces,
            R.string.zodiac_aries, R.string.zodiac_taurus, R.string.zodiac_gemini, R.string.zodiac_cancer,
            R.string.zodiac_leo, R.string.zodiac_virgo, R.string.zodiac_libra, R.string.zodiac_scorpio,
            R.string.zodiac_sagittarius};

    /**
     * The sign of the birthday given in milliseconds, or of birthDate ("yyyy-MM-dd") when that is
     * set; null for no birthday.
     */
    public static Constellation date2Constellation(Context context, long birthday, String birthDate) {
        Calendar calendar = Calendar.getInstance();
        // A set birthDate wins over birthday, and one that fails to parse gives null even when
        // birthday is set.
        if (birthDate != null) {
            try {
                // Locale.US keeps the parse independent of the device locale. Parse and Calendar
                // both use the default time zone, so the day stays as written.
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthDate));
            } catch (ParseException e) {
                return null;
            }
        } else if (birthday > 0) {
            calendar.setTimeInMillis(birthday);
        } else {
            return null;
        }
        int month = calendar.get(Calendar.MONTH);
        // Jan 19 gives month 0 and 19 <= 19, so SIGNS[0]. Jan 20 gives SIGNS[1]. Dec 22 is past
        // 21, so (11 + 1) % 12 = 0 wraps to SIGNS[0].
        int sign = calendar.get(Calendar.DAY_OF_MONTH) <= LAST_DAYS[month] ? month : (month + 1) % 12;
        return new Constellation(context.getString(SIGNS[sign]), R.drawable.im_constellation);
    }
}
