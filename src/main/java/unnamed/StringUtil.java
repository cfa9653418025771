package unnamed;

/**
 * Small string checks.
 */
public class StringUtil {

    /** True for a string with at least one character that is not white space. */
    public static boolean notEmptyString(String text) {
        // trim only strips characters up to U+0020, so "  " is false but a non-breaking space
        // counts as text.
        return text != null && !text.trim().isEmpty();
    }
}
