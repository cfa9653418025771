/*
 * Checks which snapshot class DownloadSnapshotFactory builds for a status, a size, a file, a
 * client task and a completed event. Every size rule is tested both with a total above
 * Integer.MAX_VALUE, which needs the long-sized classes under d, and with a small one, which gets
 * the int-sized classes under i. Error cases pin down the exact exception messages and causes. The
 * task helper builds one fixed task with id 9 whose only variables are the large flag and whether
 * its path is a directory.
 */
package com.solvirix.live.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.liulishuo.filedownloader.wrap.BaseDownloadTask;
import com.liulishuo.filedownloader.wrap.g.a_2;
import com.liulishuo.filedownloader.wrap.g.d;
import com.liulishuo.filedownloader.wrap.g.e;
import com.liulishuo.filedownloader.wrap.g.i;
import com.liulishuo.filedownloader.wrap.h.c;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import unnamed.DownloadSnapshotFactory;
import unnamed.DownloadStatusCallback;

/**
 * DownloadSnapshotFactory's rules: the kind of snapshot for each status and size.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadSnapshotFactoryTest {
    /**
     * Three billion is above Integer.MAX_VALUE (2,147,483,647), so it cannot be held in an int and
     * forces the long-sized snapshot classes.
     */
    private static final long LARGE = 3_000_000_000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The 200 put in task.g comes back below as the retry snapshot's soFar, and the id 9 as each
     * small snapshot's a and in the -4 error message.
     */
    private static c task(boolean large, boolean directory) {
        c task = new c(9, "http://127.0.0.1/x/a.bin", "/tmp/x", directory);
        task.l = large;
        task.h = large ? LARGE : 500;
        task.g.set(200);
        task.j = "etag";
        return task;
    }

    @Test
    public void eachStatusGivesItsKindLongForLargeFilesIntOtherwise() {
        DownloadStatusCallback.SnapshotArgs args = new DownloadStatusCallback.SnapshotArgs();
        args.exception = new IOException("boom");
        args.retryingTimes = 2;
        args.resuming = true;
        // Paired by index with the two class arrays below: status -3 gives d.b or i.b, 2 gives d.c
        // or i.c, and so on to 5.
        byte[] statuses = {-3, 2, -1, 1, 3, 5};
        Class<?>[] large = {d.b.class, d.c.class, d.d_2.class, d.f.class, d.g.class, d.h.class};
        Class<?>[] small = {i.b.class, i.c.class, i.d.class, i.f.class, i.g.class, i.h.class};
        for (int n = 0; n < statuses.length; n++) {
            // The same args go to every status; each snapshot class takes only the fields it needs
            // from them.
            e big = DownloadSnapshotFactory.snapshotForStatus(statuses[n], task(true, false), args);
            e little = DownloadSnapshotFactory.snapshotForStatus(statuses[n], task(false, false), args);
            assertSame(large[n], big.getClass());
            assertSame(small[n], little.getClass());
            assertEquals(statuses[n], big.b());
            assertEquals(statuses[n], little.b());
            assertEquals(9, little.a);
        }
        // The large completed snapshot keeps the full three billion as total, which an int total
        // could not hold.
        assertEquals(LARGE, ((d.b) DownloadSnapshotFactory.snapshotForStatus((byte) -3, task(true, false), args)).total);
        i.h retry = (i.h) DownloadSnapshotFactory.snapshotForStatus((byte) 5, task(false, false), args);
        assertEquals(200, retry.soFar);
        assertSame(args.exception, retry.throwable);
        assertEquals(2, retry.retryingTimes);
        // The connected event names the file only for a download into a directory.
        i.c connected = (i.c) DownloadSnapshotFactory.snapshotForStatus((byte) 2, task(false, false), args);
        assertTrue(connected.resuming);
        assertNull(connected.fileName);
        assertEquals("a.bin", ((i.c) DownloadSnapshotFactory.snapshotForStatus((byte) 2, task(false, true), args)).fileName);
        // Status 6 is accepted for a large task as well, with b() giving 6 back.
        assertEquals(6, DownloadSnapshotFactory.snapshotForStatus((byte) 6, task(true, false), args).b());

        try {
            // Status -4 is refused here; its message ends with the task id 9.
            DownloadSnapshotFactory.snapshotForStatus((byte) -4, task(false, false), args);
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("please use #catchWarn instead 9", expected.getMessage());
        }
        // Other statuses give an error event whose exception wraps the one given, if any.
        i.d paused = (i.d) DownloadSnapshotFactory.snapshotForStatus((byte) -2, task(false, false), args);
        // Status -2 is not one of the kinds above, so it falls to an error snapshot with an
        // IllegalStateException whose cause is the exception given.
        assertTrue(paused.throwable instanceof IllegalStateException);
        assertSame(args.exception, paused.throwable.getCause());
        // Status 0 with empty args: the large error snapshot is built, and its exception has no
        // cause since none was given.
        d.d_2 invalid = (d.d_2) DownloadSnapshotFactory.snapshotForStatus((byte) 0, task(true, false),
                new DownloadStatusCallback.SnapshotArgs());
        assertNull(invalid.throwable.getCause());
    }

    @Test
    public void sizedSnapshotsChooseTheLongFormOverIntMax() throws IOException {
        // Passing true or false for the last argument picks between the two progress-sized
        // classes; both are long-sized when total is three billion.
        assertSame(d.i.class, DownloadSnapshotFactory.createProgressSnapshot(1, 5, LARGE, true).getClass());
        assertSame(d.j.class, DownloadSnapshotFactory.createProgressSnapshot(1, 5, LARGE, false).getClass());
        // Integer.MAX_VALUE still fits in an int, so the boundary value keeps the int-sized class.
        assertSame(i.i_2.class, DownloadSnapshotFactory.createProgressSnapshot(1, 5, Integer.MAX_VALUE, true).getClass());
        i.j warn = (i.j) DownloadSnapshotFactory.createProgressSnapshot(1, 5, 10, false);
        assertEquals(-4, warn.b());
        assertEquals(10, warn.total);

        // The error snapshot keeps its sofar at full width: three billion in the long class,
        // MAX_VALUE in the int class.
        assertEquals(LARGE, ((d.d_2) DownloadSnapshotFactory.createErrorSnapshot(1, LARGE, null)).soFar);
        assertEquals(Integer.MAX_VALUE, ((i.d) DownloadSnapshotFactory.createErrorSnapshot(1, Integer.MAX_VALUE, null)).soFar);

        File file = folder.newFile();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // The reused snapshot's total is the file's length on disk: 3 bytes here.
        i.b reused = (i.b) DownloadSnapshotFactory.createFileSnapshot(1, file, false);
        assertSame(i.b.class, reused.getClass());
        assertTrue(reused.reused);
        assertEquals(3, reused.total);
        assertSame(i.a_2.class, DownloadSnapshotFactory.createFileSnapshot(1, file, true).getClass());
        // A file that does not exist gives a total of 0 rather than an exception.
        assertEquals(0, ((i.b) DownloadSnapshotFactory.createFileSnapshot(1, new File(file, "none"), false)).total);

        // A task snapshot goes by the task's flag, not by its counts.
        d.e paused = (d.e) DownloadSnapshotFactory.createTaskSnapshot(clientTask(true));
        // clientTask reports the same counts whether large or not, so the class chosen can come
        // only from isLargeFile.
        assertEquals(-2, paused.b());
        assertEquals(7L, paused.soFar);
        assertEquals(8, ((i.e) DownloadSnapshotFactory.createTaskSnapshot(clientTask(false))).total);
    }

    @Test
    public void completedWrapperTakesOnlyACompletedSnapshot() {
        // Built directly with id 4 so the wrapper's fields can be compared with it.
        e completed = new i.b(4, false, 10);
        a_2.a_3 block = (a_2.a_3) DownloadSnapshotFactory.createCompletedSnapshot(completed);
        assertEquals(4, block.b());
        assertEquals(4, block.a);
        // The wrapper holds the very snapshot passed in, not a copy.
        assertSame(completed, block.completed);
        try {
            // Any snapshot that is not a completed one is refused; for i.g(4, 3) the message ends
            // with those two numbers.
            DownloadSnapshotFactory.createCompletedSnapshot(new i.g(4, 3));
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("take block completed snapshot, must has already be completed. 4 3", expected.getMessage());
        }
    }

    /**
     * Counts 7 and 8 are the same in both the long and int getters, so a test can tell which
     * getter was used only by the snapshot class.
     */
    private static BaseDownloadTask clientTask(boolean large) {
        return new BaseDownloadTask() {
            public int getId() { return 5; }
            public boolean isLargeFile() { return large; }
            public long getLargeFileSoFarBytes() { return 7; }
            public long getLargeFileTotalBytes() { return 8; }
            public int getSmallFileSoFarBytes() { return 7; }
            public int getSmallFileTotalBytes() { return 8; }
        };
    }
}
