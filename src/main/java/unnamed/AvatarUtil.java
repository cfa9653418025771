package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.solvirix.live.R;

import java.util.Locale;

/**
 * The avatar and country shown on user rows.
 */
public class AvatarUtil {

    /** The avatar's medium-size version from the image service; as uploaded when organic. */
    public static String getMediumAvatar(boolean organic, String avatar) {
        // A null or empty avatar comes back unchanged.
        if (organic || TextUtils.isEmpty(avatar)) {
            return avatar;
        }
        // Example: pic.jpg becomes pic.jpg?size=medium; pic.jpg?v=2 becomes
        // pic.jpg?v=2&size=medium.
        return avatar + (avatar.contains("?") ? "&" : "?") + "size=medium";
    }

    /** The avatar's small-size version from the image service. */
    public static String getSmallAvatar(String avatar) {
        return TextUtils.isEmpty(avatar) ? avatar : avatar + (avatar.contains("?") ? "&" : "?") + "size=small";
    }

    /** The string resource with the country's name (country_xx), or R.string.country_unknown. */
    public static int getCountryNameSafety(Context context, String code) {
        // Looked up by name, so an empty code or one with no country_ string falls back to unknown
        // (getIdentifier gives 0); the US locale keeps lowercasing the same on every device
        // locale.
        int id = TextUtils.isEmpty(code) ? 0 : context.getResources().getIdentifier(
                "country_" + code.toLowerCase(Locale.US), "string", context.getPackageName());
        return id != 0 ? id : R.string.country_unknown;
    }
}
