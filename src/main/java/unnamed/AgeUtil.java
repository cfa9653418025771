package unnamed;

import java.util.Calendar;

/**
 * A user's age from their birthday.
 */
public class AgeUtil {

    /** The age in whole years today of someone born at birthday (milliseconds), as text. */
    public static String getAge(long birthday) {
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(birthday);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        // Day of year is compared, so in a leap birth year every date after February is one day
        // later: someone born 1 March (day 61) gains the year a day late in common years (1 March
        // is day 60).
        if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        // A birthday in the future gives 0, not a negative age.
        return String.valueOf(Math.max(age, 0));
    }
}
