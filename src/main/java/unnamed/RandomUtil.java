package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Random picks.
 */
public class RandomUtil {

    /** count entries from distinct places of the list, in random order (fewer when it is shorter). */
    public static <T> List<T> randomChooseElements(List<T> list, int count) {
        // Shuffles a copy; the caller's list keeps its order.
        List<T> copy = new ArrayList<>(list);
        Collections.shuffle(copy);
        // A negative count throws from subList.
        return new ArrayList<>(copy.subList(0, Math.min(count, copy.size())));
    }
}
