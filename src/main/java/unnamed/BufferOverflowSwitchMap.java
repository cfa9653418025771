/*
 * Lookup table from each BufferOverflow ordinal to a switch case number: SUSPEND gives 1,
 * DROP_LATEST 2 and DROP_OLDEST 3, and any slot not set stays 0.
 */
package unnamed;

import kotlinx.coroutines.channels.BufferOverflow;

/**
 * Maps {@link BufferOverflow} ordinals to switch case indices.
 */
public final class BufferOverflowSwitchMap {
    public static final int[] CASE_BY_ORDINAL = new int[BufferOverflow.values().length];

    static {
        CASE_BY_ORDINAL[BufferOverflow.SUSPEND.ordinal()] = 1;
        CASE_BY_ORDINAL[BufferOverflow.DROP_LATEST.ordinal()] = 2;
        CASE_BY_ORDINAL[BufferOverflow.DROP_OLDEST.ordinal()] = 3;
    }
}
