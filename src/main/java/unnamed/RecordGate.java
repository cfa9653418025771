package unnamed;

/**
 * Asked before a voice recording starts; false keeps the recorder off.
 */
public interface RecordGate {
    /**
     * Checked before each recording; false means none starts.
     */
    boolean canRecord();
}
