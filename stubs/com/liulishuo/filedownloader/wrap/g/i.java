// Stands in for FileDownloader's SmallMessageSnapshot (repackaged as com.liulishuo.filedownloader.wrap.g.i):
// the status events with int byte counters.
package com.liulishuo.filedownloader.wrap.g;

/**
 * Status events whose byte counts are ints. Each nested class is one kind of event.
 */
public abstract class i extends e {

    i(int id) {
        super(id);
    }

    /** Completed (-3); reused when an already downloaded file was taken as it was. */
    public static class b extends i {
        public final boolean reused;
        public final int total;

        public b(int id, boolean reused, int total) {
            super(id);
            this.reused = reused;
            this.total = total;
        }

        @Override
        public byte b() {
            return -3;
        }
    }

    /** Completed from an existing file, handed on directly. */
    public static class a_2 extends b {
        public a_2(int id, int total) {
            super(id, true, total);
        }
    }

    /** Connected (2): the server answered; fileName is set for a download into a directory. */
    public static class c extends i {
        public final boolean resuming;
        public final int total;
        public final String etag;
        public final String fileName;

        public c(int id, boolean resuming, int total, String etag, String fileName) {
            super(id);
            this.resuming = resuming;
            this.total = total;
            this.etag = etag;
            this.fileName = fileName;
        }

        @Override
        public byte b() {
            return 2;
        }
    }

    /** Error (-1), with the exception that ended the task. */
    public static class d extends i {
        public final int soFar;
        public final Throwable throwable;

        public d(int id, int soFar, Throwable throwable) {
            super(id);
            this.soFar = soFar;
            this.throwable = throwable;
        }

        @Override
        public byte b() {
            return -1;
        }
    }

    /** Retry (5): the attempt failed with throwable and the task tries again, retryingTimes so far. */
    public static class h extends d {
        public final int retryingTimes;

        public h(int id, int soFar, Throwable throwable, int retryingTimes) {
            super(id, soFar, throwable);
            this.retryingTimes = retryingTimes;
        }

        @Override
        public byte b() {
            return 5;
        }
    }

    /** Pending (1): the task waits for a runner. */
    public static class f extends i {
        public final int soFar;
        public final int total;

        public f(int id, int soFar, int total) {
            super(id);
            this.soFar = soFar;
            this.total = total;
        }

        @Override
        public byte b() {
            return 1;
        }
    }

    /** Paused (-2). */
    public static class e extends f {
        public e(int id, int soFar, int total) {
            super(id, soFar, total);
        }

        @Override
        public byte b() {
            return -2;
        }
    }

    /** Warn (-4): the task was started again while it is still under way. */
    public static class j extends f {
        public j(int id, int soFar, int total) {
            super(id, soFar, total);
        }

        @Override
        public byte b() {
            return -4;
        }
    }

    /** Warn, handed on directly. */
    public static class i_2 extends j {
        public i_2(int id, int soFar, int total) {
            super(id, soFar, total);
        }
    }

    /** Progress (3). */
    public static class g extends i {
        public final int soFar;

        public g(int id, int soFar) {
            super(id);
            this.soFar = soFar;
        }

        @Override
        public byte b() {
            return 3;
        }
    }
}
