/*
 * Callback interface with one method, onCancel, for reacting to a cancellation.
 */
package unnamed;

public interface CancelListener {
    void onCancel();
}
