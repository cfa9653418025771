package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages that shield themselves from being opened again by a deep link: while a page with a link
 * prefix is open, a link starting with that prefix is not routed.
 */
public class PageShieldManager {
    private static final PageShieldManager INSTANCE = new PageShieldManager();

    /**
     * Pages open now; prefixes are checked only while this is above zero.
     */
    private int openPages;
    private final List<String> shieldPages = new ArrayList<>();

    public static PageShieldManager getInstance() {
        return INSTANCE;
    }

    public synchronized void increase() {
        openPages++;
    }

    public synchronized void decrease() {
        // Floored at zero so an extra decrease cannot cancel a later increase.
        openPages = Math.max(0, openPages - 1);
    }

    public synchronized void addShieldPage(String prefix) {
        shieldPages.add(prefix);
    }

    public synchronized void removeShieldPage(String prefix) {
        // Removes one copy; a prefix added twice stays until removed twice.
        shieldPages.remove(prefix);
    }

    public synchronized boolean isShielded(String link) {
        if (openPages == 0 || link == null) {
            return false;
        }
        for (String prefix : shieldPages) {
            if (link.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
