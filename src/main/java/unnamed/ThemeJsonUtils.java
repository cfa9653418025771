/*
 * Reads per-type theme entries from a theme JSON captured once at class load, and merges or copies
 * their values into caller JSON objects. Each public lookup returns null, or does nothing, when
 * the theme JSON or the entry for the type is absent.
 */
package unnamed;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeJsonUtils {
  public static final JSONObject themeJson = ThemeConfig.getInstance().getThemeJson();

  /**
   * values为空的时候取theme的值填充，values有值得取values的值
   */
  public static void applyThemeValues(String type, JSONObject values) {
    if (themeJson == null) {
      return;
    }
    JSONObject typeTheme = themeJson.optJSONObject(type);
    if (typeTheme == null) {
      return;
    }
    if (values == null) {
      values = new JSONObject();
    }

    JSONObject themeValues =  typeTheme.optJSONObject("values");
    if (themeValues == null) return;

    // Only keys missing from values are added, so values the caller supplies win over theme
    // values.
    copyMissingKeys(themeValues, values);
  }

  /**
   * 获取指定类型的theme values
   */
  public static JSONObject getThemeValues(String type, JSONObject values,
                                          JSONObject style) {
    if (themeJson == null) {
      return null;
    }
    JSONObject typeTheme = themeJson.optJSONObject(type);
    if (typeTheme == null) {
      return null;
    }
    if (values == null) {
      values = new JSONObject();
    }

    // This reads the themeValues key, while the other lookups read values.
    JSONObject themeValues = typeTheme.optJSONObject("themeValues");

    // Later arguments override earlier ones: style {a:1}, themeValues {a:2,b:3} and values {b:4}
    // merge to {a:2,b:4}.
    return mergeJson(style, themeValues, values);
  }

  /**
   * 将srcJSONObject中values不存在的键值对复制到values中
   */
  private static void copyMissingKeys(JSONObject srcJSONObject, JSONObject values) {
    if (values == null) {
      values = new JSONObject();
    }
    if (srcJSONObject == null) {
      return;
    }

    Iterator<String> iterator = srcJSONObject.keys();
    while (iterator.hasNext()) {
      String key = iterator.next();
      if (values.has(key)) {
        continue;
      }
      try {
        values.put(key, srcJSONObject.opt(key));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Copies each key of the non-null objects, in order, into a new object, so on a clash the last
   * one wins and the inputs are left unchanged.
   */
  public static JSONObject mergeJson(JSONObject... jsonObjects) {

    JSONObject jsonObject = new JSONObject();

    for (JSONObject source : jsonObjects) {
      if (source == null) {
        continue;
      }
      Iterator<String> iterator = source.keys();
      while (iterator.hasNext()) {
        String key = iterator.next();
        try {
          jsonObject.put(key, source.opt(key));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    return jsonObject;
  }
  public static String getThemeData(String type) {
    if (themeJson == null) {
      return null;
    }
    JSONObject typeTheme = themeJson.optJSONObject(type);
    if (typeTheme == null) {
      return null;
    }
    JSONObject themeValues = typeTheme.optJSONObject("values");
    if (themeValues == null) return null;

    // A missing data key gives an empty string rather than null.
    return themeValues.optString("data");
  }

  /**
   * Returns null for a null or empty array, for a first element that is not an object, and for a
   * first object that has no values object.
   */
  public static JSONObject getFirstValues(JSONArray array) {
    JSONObject object = null;
    if (array != null && array.length() > 0) {
      object = array.optJSONObject(0);
      if (object == null) return null;

      object = object.optJSONObject("values");
    }
    return object;
  }
}
