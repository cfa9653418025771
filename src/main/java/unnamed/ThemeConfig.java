package unnamed;

import org.json.JSONObject;

/**
 * Holds the theme JSON the app was configured with; ThemeJsonUtils reads it once.
 */
public class ThemeConfig {
    private static final ThemeConfig INSTANCE = new ThemeConfig();

    /**
     * Null until setThemeJson is called; readers must allow for that.
     */
    private JSONObject themeJson;

    public static ThemeConfig getInstance() {
        return INSTANCE;
    }

    public JSONObject getThemeJson() {
        return themeJson;
    }

    public void setThemeJson(JSONObject themeJson) {
        this.themeJson = themeJson;
    }
}
