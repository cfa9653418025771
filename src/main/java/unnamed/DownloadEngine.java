package unnamed;

import com.liulishuo.filedownloader.wrap.g.e;
import com.liulishuo.filedownloader.wrap.h.c;

/**
 * Carries the download tasks' events to the one listener (the service's binder): it makes each
 * status change into its snapshot with DownloadSnapshotFactory. Events without a listener are
 * dropped.
 */
public class DownloadEngine {

    /** Receives every task event. */
    public interface DownloadListener {
        void notifyEvent(e event);
    }

    /** Holder idiom: the process-wide engine. */
    public static final class EngineInstance {
        /**
         * Made on the first getInstance, when this class initialises; the JVM makes that
         * initialisation thread-safe.
         */
        private static final DownloadEngine INSTANCE = new DownloadEngine();

        public static DownloadEngine getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Volatile because it is set by the service and read on the download threads.
     */
    private volatile DownloadListener listener;

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /** Sends the snapshot of the task in the given status. */
    public void inform(byte status, c task, DownloadStatusCallback.SnapshotArgs args) {
        // The snapshot is built even when no listener is set.
        inform(DownloadSnapshotFactory.snapshotForStatus(status, task, args));
    }

    public void inform(e event) {
        // Read once, so a concurrent setListener(null) between the check and the call cannot cause
        // a NullPointerException.
        DownloadListener current = listener;
        if (current != null) {
            current.notifyEvent(event);
        }
    }
}
