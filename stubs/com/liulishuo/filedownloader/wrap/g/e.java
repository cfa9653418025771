// Stands in for FileDownloader's MessageSnapshot (repackaged as com.liulishuo.filedownloader.wrap.g.e):
// one status event of one task, as the download service sends it to its clients.
package com.liulishuo.filedownloader.wrap.g;

/**
 * A task's status event: the task id in {@link #a} and the status from {@link #b()}. The kinds
 * with byte counts are in {@link d} (long counters, large files) and {@link i} (int counters).
 */
public abstract class e {
    /**
     * Not Parcelable here, unlike the real MessageSnapshot.
     */
    public final int a;

    protected e(int id) {
        a = id;
    }

    /** The status this event reports. */
    public abstract byte b();

    /** Started: the task's runner has begun. */
    public static class c extends e {
        public c(int id) {
            super(id);
        }

        @Override
        public byte b() {
            return 6;
        }
    }
}
