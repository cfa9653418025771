/*
 * Builds snapshot objects of type e for download tasks, choosing between two families of classes:
 * the g.d classes are given counters as they are, and the g.i classes get them cast to int.
 * snapshotForStatus switches on a status byte, taking the id, counters and file name from the task
 * and the resume flag, exception and retry count from SnapshotArgs. The other factories pick a
 * family by comparing a size against Integer.MAX_VALUE, or by the task's isLargeFile flag.
 * createCompletedSnapshot wraps an existing snapshot and rejects any whose status is not -3.
 */
package unnamed;

import com.liulishuo.filedownloader.wrap.BaseDownloadTask;
import com.liulishuo.filedownloader.wrap.g.e;
import com.liulishuo.filedownloader.wrap.util.FileDownloadUtils;

import java.io.File;

public class DownloadSnapshotFactory {

    @SuppressWarnings("ThrowableInstanceNeverThrown")
    public static e snapshotForStatus(byte status, com.liulishuo.filedownloader.wrap.h.c task,
                                      DownloadStatusCallback.SnapshotArgs args) {
        final e snapshot;
        final int id = task.a;

        // In every case but 6 and -4, task.l true selects the g.d constructor and false selects
        // the g.i one with its counters cast to int.
        switch (status) {
            // Passes false as the second argument, while createFileSnapshot builds these same b
            // classes with true.
            case -3: {
                snapshot = task.l ? new com.liulishuo.filedownloader.wrap.g.d.b(id, false,
                        task.h) : new com.liulishuo.filedownloader.wrap.g.i.b(id, false,
                        (int) task.h);
                break;
            }
            case 2: {
                // The file name is passed only when task.d is set; otherwise the snapshot
                // gets null.
                String fileName = null;
                if (task.d) {
                    fileName = task.e;
                }

                // args.resuming and task.j are passed through unchanged, and task.h is cast only
                // in the g.i branch.
                snapshot = task.l ? new com.liulishuo.filedownloader.wrap.g.d.c(id,
                        args.resuming, task.h, task.j, fileName) : new com.liulishuo.filedownloader.wrap.g.i.c(id,
                        args.resuming, (int) task.h, task.j, fileName);
                break;
            }

            // Pairs the counter from task.g.get() with args.exception, which can be null, as the
            // null check in the default case shows.
            case -1: {
                snapshot = task.l ? new com.liulishuo.filedownloader.wrap.g.d.d_2(id,
                        task.g.get(), args.exception) : new com.liulishuo.filedownloader.wrap.g.i.d(id,
                        (int) task.g.get(), args.exception);
                break;
            }

            case 1: {
                snapshot = task.l ? new com.liulishuo.filedownloader.wrap.g.d.f(id,
                        task.g.get(), task.h) : new com.liulishuo.filedownloader.wrap.g.i.f(id,
                        (int) task.g.get(), (int) task.h);
                break;
            }

            case 3: {
                snapshot = task.l ? new com.liulishuo.filedownloader.wrap.g.d.g(id, task.g.get())
                        : new com.liulishuo.filedownloader.wrap.g.i.g(id, (int) task.g.get());
                break;
            }

            // Same shape as case -1, with args.retryingTimes added after the exception.
            case 5: {
                snapshot = task.l ? new com.liulishuo.filedownloader.wrap.g.d.h(id, task.g.get(),
                        args.exception, args.retryingTimes) : new com.liulishuo.filedownloader.wrap.g.i.h(id, (int) task.g.get(), args.exception, args.retryingTimes);
                break;
            }

            // Builds g.e.c from the id alone, whatever task.l holds.
            case 6: {
                snapshot = new com.liulishuo.filedownloader.wrap.g.e.c(id);
                break;
            }

            // This status is rejected outright, and the message directs callers to #catchWarn.
            case -4: {
                throw new IllegalStateException(
                        FileDownloadUtils.formatString("please use #catchWarn instead %d",
                                id));
            }

            // Statuses 0, -5 and any unlisted value do not throw. They are logged and turned into
            // the same error snapshot that case -1 builds, carrying a new IllegalStateException.
            case 0:
            case -5:
            default: {
                final String msg = FileDownloadUtils.formatString("it can't takes a snapshot for the task(%s) " +
                        "when its status is %d,", task, status);
                LogUtil.d(DownloadSnapshotFactory.class, "it can't takes a snapshot for the task(%s) " +
                        "when its status is %d,", task, status);
                // Chains args.exception as the cause when there is one, so the original failure
                // stays visible; with no exception the new one stands alone.
                final IllegalStateException ex = args.exception == null
                        ? new IllegalStateException(msg)
                        : new IllegalStateException(msg, args.exception);
                snapshot = task.l ? new com.liulishuo.filedownloader.wrap.g.d.d_2(id,
                        task.g.get(), ex) : new com.liulishuo.filedownloader.wrap.g.i.d(id,
                        (int) task.g.get(), ex);
                break;
            }

        }

        return snapshot;
    }

    /**
     * Chooses the family by total alone, and canLargeFile then picks between the i and j classes
     * within that family.
     */
    public static e createProgressSnapshot(int id, final long soFar,
                                           final long total, boolean canLargeFile) {
        final e snapshot;
        // Example: a total of 3,000,000,000 with canLargeFile true gives g.d.i with the longs; a
        // total of 1,000 with canLargeFile false gives g.i.j with int casts.
        if (total > Integer.MAX_VALUE) {
            snapshot = canLargeFile ?
                    new com.liulishuo.filedownloader.wrap.g.d.i(id, soFar, total) :
                    new com.liulishuo.filedownloader.wrap.g.d.j(id, soFar, total);
        } else {
            snapshot = canLargeFile ?
                    new com.liulishuo.filedownloader.wrap.g.i.i_2(id, (int) soFar, (int) total) :
                    new com.liulishuo.filedownloader.wrap.g.i.j(id, (int) soFar, (int) total);
        }
        return snapshot;
    }

    /**
     * Decides by soFar alone: above Integer.MAX_VALUE it keeps the long in g.d.d_2, otherwise it
     * casts to int for g.i.d, the same pair that case -1 uses.
     */
    public static e createErrorSnapshot(int id, final long soFar, Throwable throwable) {
        final e snapshot;
        if (soFar > Integer.MAX_VALUE) {
            snapshot = new com.liulishuo.filedownloader.wrap.g.d.d_2(id, soFar, throwable);
        } else {
            snapshot = new com.liulishuo.filedownloader.wrap.g.i.d(id, (int) soFar, throwable);
        }
        return snapshot;
    }

    public static e createFileSnapshot(int id, final File file, boolean canLargeFile) {
        final e snapshot;
        // File.length is read once, and a file that does not exist reports 0, which lands in the
        // int branch.
        final long total = file.length();
        if (total > Integer.MAX_VALUE) {
            // When canLargeFile is false, the b classes are built with true here, whereas case -3
            // of snapshotForStatus uses false.
            snapshot = canLargeFile ?
                    new com.liulishuo.filedownloader.wrap.g.d.a_2(id, total) :
                    new com.liulishuo.filedownloader.wrap.g.d.b(id, true, total);
        } else {
            snapshot = canLargeFile ?
                    new com.liulishuo.filedownloader.wrap.g.i.a_2(id, (int) total) :
                    new com.liulishuo.filedownloader.wrap.g.i.b(id, true, (int) total);
        }

        return snapshot;
    }

    public static e createTaskSnapshot(BaseDownloadTask task) {
        // BaseDownloadTask.isLargeFile selects between the large-file byte getters with g.d.e and
        // the small-file getters with g.i.e.
        if (task.isLargeFile()) {
            return new com.liulishuo.filedownloader.wrap.g.d.e(task.getId(), task.getLargeFileSoFarBytes(),
                    task.getLargeFileTotalBytes());
        } else {
            return new com.liulishuo.filedownloader.wrap.g.i.e(task.getId(),
                    task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes());
        }
    }

    public static e createCompletedSnapshot(e snapshot) {
        // Only a snapshot whose b() returns -3 is wrapped in g.a_2.a_3; any other value throws,
        // with the snapshot's a field and b() in the message.
        if (snapshot.b() == -3) {
            return new com.liulishuo.filedownloader.wrap.g.a_2.a_3(snapshot);
        } else {
            throw new IllegalStateException(FileDownloadUtils.formatString("take block completed snapshot, "
                            + "must has already be completed. %d %d",
                    snapshot.a, snapshot.b()));
        }
    }
}
