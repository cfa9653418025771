package unnamed;

import kotlinx.coroutines.channels.BufferOverflow;

/**
 * Maps {@link BufferOverflow} ordinals to switch case indices.
 */
public final class BufferOverflowSwitchMap {
    /**
     * Indexed by ordinal, so lookups stay correct if the enum is reordered. Ordinals not set here
     * read 0, which matches no case.
     */
    public static final int[] $SwitchMap$kotlinx$coroutines$channels$BufferOverflow = new int[BufferOverflow.values().length];

    static {
        $SwitchMap$kotlinx$coroutines$channels$BufferOverflow[BufferOverflow.SUSPEND.ordinal()] = 1;
        $SwitchMap$kotlinx$coroutines$channels$BufferOverflow[BufferOverflow.DROP_LATEST.ordinal()] = 2;
        $SwitchMap$kotlinx$coroutines$channels$BufferOverflow[BufferOverflow.DROP_OLDEST.ordinal()] = 3;
    }
}
