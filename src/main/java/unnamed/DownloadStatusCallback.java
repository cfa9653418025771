package unnamed;

import com.liulishuo.filedownloader.wrap.h.c;

/**
 * Reports one task's status changes: each sets the task's status and has the engine send its
 * snapshot. Progress goes out at most progressTimes times over a file of known size (never when
 * progressTimes <= 0) and no more often than every intervalMillis. Once paused, the task reports
 * nothing more.
 */
public class DownloadStatusCallback {

    /** What a snapshot takes besides the task itself. */
    public static class SnapshotArgs {
        /**
         * Left at their defaults when a status does not use them.
         */
        public boolean resuming;
        public Throwable exception;
        public int retryingTimes;
    }

    private final c task;
    private final int progressTimes;
    private final int intervalMillis;
    private long lastBytes;
    private long lastTime;
    private boolean paused;

    public DownloadStatusCallback(c task, int progressTimes, int intervalMillis) {
        this.task = task;
        this.progressTimes = progressTimes;
        this.intervalMillis = intervalMillis;
    }

    void pending() {
        post((byte) 1, new SnapshotArgs());
    }

    void started() {
        post((byte) 6, new SnapshotArgs());
    }

    void connected(boolean resuming) {
        SnapshotArgs args = new SnapshotArgs();
        args.resuming = resuming;
        // Resets the baseline, so progress is measured from this connection; bytes resumed from an
        // earlier attempt do not count.
        lastBytes = task.g.get();
        lastTime = TimeProvider.get().getRealTime();
        post((byte) 2, args);
    }

    void progress() {
        long soFar = task.g.get();
        long now = TimeProvider.get().getRealTime();
        // A total of 1,000,000 bytes with progressTimes 100 gives a step of 10,000. Progress goes
        // out only after 10,000 more bytes and intervalMillis more time. With an unknown total the
        // step is 0, and only the interval limits it.
        long step = task.h > 0 && progressTimes > 0 ? task.h / progressTimes : 0;
        if (progressTimes > 0 && soFar - lastBytes >= step && now - lastTime >= intervalMillis) {
            lastBytes = soFar;
            lastTime = now;
            post((byte) 3, new SnapshotArgs());
        }
    }

    void retry(Throwable exception, int retryingTimes) {
        SnapshotArgs args = new SnapshotArgs();
        args.exception = exception;
        args.retryingTimes = retryingTimes;
        post((byte) 5, args);
    }

    void error(Throwable exception) {
        SnapshotArgs args = new SnapshotArgs();
        args.exception = exception;
        post((byte) -1, args);
    }

    void completed() {
        post((byte) -3, new SnapshotArgs());
    }

    /**
     * Shares the lock with post, so no post that starts after this returns can overwrite the -2
     * status. No paused event is sent from here.
     */
    synchronized void paused() {
        paused = true;
        task.f = -2;
    }

    synchronized boolean isPaused() {
        return paused;
    }

    private void post(byte status, SnapshotArgs args) {
        synchronized (this) {
            if (paused) {
                return;
            }
            task.f = status;
        }
        // Informed outside the lock, so the listener never runs while holding it.
        DownloadEngine.EngineInstance.getInstance().inform(status, task, args);
    }
}
