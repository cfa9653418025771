package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solvirix.live.R;

import java.util.Arrays;
import java.util.Locale;

/**
 * A country's flag and name from its ISO code; null when the code is missing or unknown.
 */
public class CountryUtil {

    private static boolean isKnown(String code) {
        // Upper-casing with Locale.US avoids locale-specific case rules. getISOCountries holds
        // two-letter codes only, so three-letter codes count as unknown.
        return code != null && Arrays.asList(Locale.getISOCountries()).contains(code.toUpperCase(Locale.US));
    }

    public static Bitmap getCountryBitmapSafety(Context context, String code) {
        // Every known code gets the same drawable.
        return isKnown(code) ? BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_country_flag) : null;
    }

    public static String getCountryNameSafety(Context context, String code) {
        // Always English, whatever the device language: "us" gives "United States".
        return isKnown(code) ? new Locale("", code.toUpperCase(Locale.US)).getDisplayCountry(Locale.ENGLISH) : null;
    }
}
