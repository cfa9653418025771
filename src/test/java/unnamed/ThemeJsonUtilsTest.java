/*
 * Checks the theme JSON helpers against a theme set on the shared ThemeConfig. applyThemeValues
 * fills only the keys a values object lacks, taking them from the theme's "values". getThemeValues
 * layers the two given objects with the theme's "themeValues" in a fixed precedence, and
 * getThemeData reads "data". getFirstValues and mergeJson give null or an empty object for absent
 * or unusable input.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ThemeJsonUtilsTest {

    @Test
    public void themeValuesFillAndMergeInOrder() throws Exception {
        ThemeConfig.getInstance().setThemeJson(new JSONObject(
                "{\"button\":{\"values\":{\"color\":\"red\",\"data\":\"d1\"},\"themeValues\":{\"size\":2,\"color\":\"blue\"}},"
                        + "\"empty\":{}}"));
        JSONObject values = new JSONObject("{\"color\":\"green\"}");
        // The existing "green" stays and "data" is added from the theme: keys already present win.
        ThemeJsonUtils.applyThemeValues("button", values);
        assertEquals("green", values.getString("color"));
        assertEquals("d1", values.getString("data"));

        // Precedence by example: the first object's size 3 beats the theme's 2, the theme's blue
        // beats the second object's black, and font comes only from the second.
        JSONObject merged = ThemeJsonUtils.getThemeValues("button", new JSONObject("{\"size\":3}"),
                new JSONObject("{\"font\":\"serif\",\"color\":\"black\"}"));
        assertEquals(3, merged.getInt("size"));
        assertEquals("blue", merged.getString("color"));
        assertEquals("serif", merged.getString("font"));

        assertEquals("d1", ThemeJsonUtils.getThemeData("button"));
        // A theme entry without data, or an unknown key, gives null.
        assertNull(ThemeJsonUtils.getThemeData("empty"));
        assertNull(ThemeJsonUtils.getThemeValues("missing", null, null));

        assertEquals("v", ThemeJsonUtils.getFirstValues(new JSONArray("[{\"values\":{\"k\":\"v\"}}]")).getString("k"));
        // A first element that is not an object holding "values", or an empty array, gives null.
        assertNull(ThemeJsonUtils.getFirstValues(new JSONArray("[1]")));
        assertNull(ThemeJsonUtils.getFirstValues(new JSONArray()));
        assertFalse(ThemeJsonUtils.mergeJson(null, new JSONObject()).keys().hasNext());
    }
}
