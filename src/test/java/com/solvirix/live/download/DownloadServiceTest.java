/*
 * Drives FileDownloadService through its IDownloadService binder, as a bound client does, against
 * a JDK HttpServer on a free local port. Each test starts tasks with startTask and reads the
 * outcome in two ways: the registered callback turns every event into a short string in events,
 * and keeps the raw event in snapshots for field checks. The server serves a fixed 100,000-byte
 * pattern for paths ending in .bin, honours a Range start, and holds /slow paths after 40,000
 * bytes until slowRelease is counted down. From the calls below, startTask's third argument marks
 * the path as a directory, the fourth is the progress count, the sixth the retry count and the
 * seventh forces a new download.
 */
package com.solvirix.live.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.RemoteException;

import com.liulishuo.filedownloader.wrap.g.e;
import com.liulishuo.filedownloader.wrap.g.i;
import com.liulishuo.filedownloader.wrap.h.b;
import com.liulishuo.filedownloader.wrap.services.FileDownloadService;
import com.liulishuo.filedownloader.wrap.util.FileDownloadUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.DownloadCallback;
import unnamed.DownloadServiceBinder;
import unnamed.IDownloadService;

/**
 * The download service as a client uses it: bound, with a callback, downloading from a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    /**
     * Filled in setUp with a position-dependent pattern, so a resumed download that joins at the
     * wrong offset fails the byte comparison.
     */
    private static final byte[] DATA = new byte[100_000];

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled on the callback's thread and read by the test thread; poll with a timeout lets a
     * missing event fail the test instead of hanging it.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final List<e> snapshots = new ArrayList<>();
    /**
     * Holds the slow path's first response after 40,000 bytes; tearDown counts it down so no
     * handler thread stays blocked for its full 10 s.
     */
    private final CountDownLatch slowRelease = new CountDownLatch(1);
    /**
     * Counts every request, including 404s and retries, so a test can prove a file was reused
     * without touching the network or that retries happened.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private volatile String seenHeader;
    private HttpServer server;
    private String base;
    private FileDownloadService service;
    private IDownloadService binder;

    /** Records each event as "status" plus what the binder answered for its task at that moment. */
    private final DownloadCallback.Stub callback = new DownloadCallback.Stub() {
        @Override
        public void onEvent(e event) throws RemoteException {
            // Guarded because the callback thread adds while lastSnapshot and the pause test read
            // from the test thread.
            synchronized (snapshots) {
                snapshots.add(event);
            }
            // The string is the event's b() followed by p and r when the binder, asked at that
            // moment with the event's a as task id, reports the task pending or running; e.g. 1p,
            // 6r, 3r, -3.
            events.add(event.b() + (binder.isPending(event.a) ? "p" : "") + (binder.isRunning(event.a) ? "r" : ""));
        }
    };

    @Before
    public void setUp() throws Exception {
        for (int n = 0; n < DATA.length; n++) {
            // Wraps past 255, so the cast keeps only the low byte; the n / 256 term varies the
            // pattern between blocks.
            DATA[n] = (byte) (n * 31 + n / 256);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets a slow response that is waiting on slowRelease run alongside other
        // requests, such as a second connection or a resume.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            seenHeader = exchange.getRequestHeaders().getFirst("X-Client");
            String path = exchange.getRequestURI().getPath();
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Keeps only the digits of the header, so bytes=40000- gives 40000; no Range header
            // means the whole body from 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            if (!path.endsWith(".bin")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            // 206 with the remaining length for a ranged request, 200 with the full 100,000
            // otherwise; the 404 above sends no body (-1).
            exchange.sendResponseHeaders(range == null ? 200 : 206, DATA.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                // Only the first, unranged request to a /slow path is held; the resumed request
                // carries a Range and is served straight from its offset.
                if (path.startsWith("/slow") && range == null) {
                    out.write(DATA, 0, 40_000);
                    out.flush();
                    slowRelease.await(10, TimeUnit.SECONDS);
                    // The first 40,000 bytes are already written, so the rest of the body
                    // continues from there after the release.
                    from = 40_000;
                }
                out.write(DATA, from, DATA.length - from);
            } catch (InterruptedException | IOException ignored) {
                // the client went away
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        service = Robolectric.buildService(FileDownloadService.class).create().get();
        // onBind's IBinder is turned into the interface a client would hold; asInterface on a
        // local binder gives the service's own object, which later tests cast to
        // DownloadServiceBinder.
        binder = IDownloadService.Stub.asInterface(service.onBind(new Intent(service, FileDownloadService.class)));
        // Registered before any task, so even the first pending event of each test reaches the
        // queue.
        binder.registerCallback(callback);
    }

    @After
    public void tearDown() {
        slowRelease.countDown();
        server.stop(0);
    }

    /** The events of one task up to and including the first whose status is in ends. */
    private List<String> eventsUntil(String... ends) throws InterruptedException {
        List<String> seen = new ArrayList<>();
        while (true) {
            // Each wait is bounded to 10 s; on timeout the message lists the events seen so far.
            String event = events.poll(10, TimeUnit.SECONDS);
            assertNotNull("no event after " + seen, event);
            seen.add(event);
            for (String end : ends) {
                if (event.equals(end)) {
                    return seen;
                }
            }
        }
    }

    private e lastSnapshot() {
        synchronized (snapshots) {
            // Fails with an index error if no event came yet; callers read it only after
            // eventsUntil returned one.
            return snapshots.get(snapshots.size() - 1);
        }
    }

    @Test
    public void downloadLandsAtItsPathWithItsEventsInOrder() throws Exception {
        String url = base + "/files/a.bin";
        File path = new File(folder.getRoot(), "sub/a.bin");
        b header = new b();
        header.a("X-Client", "solvirix");
        // The header object's entry must reach the server: seenHeader is checked below. Four
        // progress callbacks are asked for.
        binder.startTask(url, path.getPath(), false, 4, 0, 0, false, header, false);
        List<String> seen = eventsUntil("-3");
        assertEquals("1p", seen.get(0));
        assertEquals("6r", seen.get(1));
        assertEquals("2r", seen.get(2));
        // Three leading events plus the final one around one to four progress events gives between
        // 5 and 8; the progress count is a ceiling, not an exact number.
        assertTrue(seen.toString(), seen.size() >= 5 && seen.size() <= 8);
        for (String progress : seen.subList(3, seen.size() - 1)) {
            assertEquals("3r", progress);
        }
        // The last snapshot is the final event, whose total must be the full 100,000 bytes.
        assertEquals(100_000, ((i.b) lastSnapshot()).total);
        assertArrayEquals(DATA, Files.readAllBytes(path.toPath()));
        assertEquals("solvirix", seenHeader);

        // The same id the service gives the task, built from url, path and the directory flag, so
        // the binder can be asked about it after it ended.
        int id = FileDownloadUtils.generateId(url, path.getPath(), false);
        assertEquals(-3, binder.getStatus(id));
        assertEquals(100_000, binder.getSoFarBytes(id));
        assertEquals(100_000, binder.getTotalBytes(id));
        assertTrue(binder.hasTask(id) && binder.isIdle());
        assertFalse(binder.isRunning(id) || binder.isPending(id));
        assertTrue(binder.checkExists(url, path.getPath()));
        // A different url with the same path is not found, so checkExists matches on both.
        assertFalse(binder.checkExists(base + "/files/other.bin", path.getPath()));

        // Into a directory: the file takes the url's name; no progress events when times is 0.
        binder.startTask(url, folder.getRoot().getPath(), true, 0, 0, 0, false, null, false);
        // With a progress count of 0 there are no 3r events between connection and the end.
        assertEquals("[1p, 6r, 2r, -3]", eventsUntil("-3").toString());
        assertArrayEquals(DATA, Files.readAllBytes(new File(folder.getRoot(), "a.bin").toPath()));
        assertTrue(binder.checkExists(url, folder.getRoot().getPath()));
    }

    @Test
    public void existingFileIsReusedUnlessForced() throws Exception {
        String url = base + "/files/a.bin";
        File path = folder.newFile("a.bin");
        Files.write(path.toPath(), new byte[]{1, 2, 3});
        // The target file already exists with 3 bytes and no force flag is given, so the task ends
        // at once with a reused snapshot.
        binder.startTask(url, path.getPath(), false, 0, 0, 0, false, null, false);
        assertEquals("[-3]", eventsUntil("-3").toString());
        i.b reused = (i.b) lastSnapshot();
        assertTrue(reused.reused);
        assertEquals(3, reused.total);
        // No request at all reached the server for the reused file.
        assertEquals(0, requests.get());

        // The seventh argument now forces a new download, which replaces the 3 bytes with the full
        // pattern.
        binder.startTask(url, path.getPath(), false, 0, 0, 0, true, null, false);
        assertEquals("[1p, 6r, 2r, -3]", eventsUntil("-3").toString());
        assertFalse(((i.b) lastSnapshot()).reused);
        assertArrayEquals(DATA, Files.readAllBytes(path.toPath()));
    }

    @Test
    public void failedDownloadEndsInErrorAfterItsRetries() throws Exception {
        String missing = base + "/files/missing.txt";
        File path = new File(folder.getRoot(), "missing.txt");
        // Two retries on a 404: one first try plus two retries is three requests, with one 5r
        // event per retry.
        binder.startTask(missing, path.getPath(), false, 0, 0, 2, false, null, false);
        assertEquals("[1p, 6r, 5r, 5r, -1]", eventsUntil("-1").toString());
        i.d error = (i.d) lastSnapshot();
        assertTrue(error.throwable.getMessage(), error.throwable.getMessage().contains("404"));
        assertEquals(3, requests.get());
        int id = FileDownloadUtils.generateId(missing, path.getPath(), false);
        assertEquals(-1, binder.getStatus(id));
        assertTrue(binder.isIdle());
        // A failed download leaves no file at the target path.
        assertFalse(path.exists());

        int closed;
        // Binding then closing the socket yields a port that nothing listens on, so the next
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closed = socket.getLocalPort();
        }
        binder.startTask("http://127.0.0.1:" + closed + "/a.bin", path.getPath(), false, 0, 0, 0, false, null, false);
        // With no retries the refused connection goes straight from the connected-stage event to
        // -1.
        assertEquals("[1p, 6r, -1]", eventsUntil("-1").toString());
        assertTrue(((i.d) lastSnapshot()).throwable instanceof ConnectException);
    }

    @Test
    public void pauseAllStopsTasksThatResumeAndClearTasksForgetsThem() throws Exception {
        String url = base + "/slow/b.bin";
        File path = new File(folder.getRoot(), "b.bin");
        int id = FileDownloadUtils.generateId(url, path.getPath(), false);
        // A progress count of 100 is asked for; the wait below polls soFar rather than counting
        // progress events.
        binder.startTask(url, path.getPath(), false, 100, 0, 0, false, null, false);
        eventsUntil("2r");
        // Polls up to 500 times 10 ms for the 40,000 bytes the server sends before holding the
        // rest.
        for (int n = 0; n < 500 && binder.getSoFarBytes(id) < 40_000; n++) {
            Thread.sleep(10);
        }
        // Started again while under way: a warn event, no second download.
        binder.startTask(url, path.getPath(), false, 100, 0, 0, false, null, false);
        eventsUntil("-4r");
        // The warn snapshot carries the progress of the download already under way: the held
        // 40,000 bytes.
        assertEquals(40_000, ((i.j) lastSnapshot()).soFar);

        binder.pauseAll();
        assertEquals(-2, binder.getStatus(id));
        assertTrue(binder.isIdle());
        // Paused, the task is neither running nor written to its final path.
        assertFalse(binder.isRunning(id) || path.exists());
        // Released only after the pause, so the held first connection cannot finish the download
        // itself.
        slowRelease.countDown();

        // The restart resumes: its request carries a Range from the saved offset, and the result
        // must still be the exact pattern.
        binder.startTask(url, path.getPath(), false, 0, 0, 0, false, null, false);
        assertEquals("[1p, 6r, 2r, -3]", eventsUntil("-3").toString());
        assertArrayEquals(DATA, Files.readAllBytes(path.toPath()));
        synchronized (snapshots) {
            // The second-to-last snapshot belongs to the 2r event, and its resuming flag shows the
            // download went on from saved progress.
            assertTrue(((i.c) snapshots.get(snapshots.size() - 2)).resuming);
        }

        // After clearTasks the task is unknown: no task, status 0 and checkExists false for the
        // finished file.
        binder.clearTasks();
        assertFalse(binder.hasTask(id));
        assertEquals(0, binder.getStatus(id));
        assertFalse(binder.checkExists(url, path.getPath()));
    }

    @Test
    public void foregroundReachesTheServiceAndReleaseDetachesTheBinder() throws Exception {
        Notification notification = new Notification();
        // The binder forwards foreground calls to the service; Robolectric's shadow records the
        // notification and the stop flag.
        binder.startForeground(7, notification);
        assertSame(notification, shadowOf(service).getLastForegroundNotification());
        binder.stopForeground(true);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).getNotificationShouldRemoved());

        ((DownloadServiceBinder) binder).release();
        String url = base + "/files/a.bin";
        File path = new File(folder.getRoot(), "a.bin");
        // After release no callback is reached, so the only way to see the end is to poll the
        // status for up to 5 s.
        binder.startTask(url, path.getPath(), false, 4, 0, 0, false, null, false);
        int id = FileDownloadUtils.generateId(url, path.getPath(), false);
        for (int n = 0; n < 500 && binder.getStatus(id) != -3; n++) {
            Thread.sleep(10);
        }
        assertEquals(-3, binder.getStatus(id));
        assertTrue(path.exists());
        // Nothing was queued by our callback, which proves release cut the binder off from its
        // callbacks while the download still ran.
        assertTrue(events.isEmpty());
    }

    @Test
    public void aFailingCallbackEndsOnlyItsBroadcast() throws Exception {
        DownloadServiceBinder serviceBinder = (DownloadServiceBinder) binder;
        DownloadCallback.Stub broken = new DownloadCallback.Stub() {
            @Override
            public void onEvent(e event) throws RemoteException {
                throw new RemoteException("gone");
            }
        };
        // Registered after ours, so the broadcast reaches ours whatever order the list keeps.
        binder.registerCallback(broken);
        // The RemoteException from the broken callback is caught per callback, so exactly one
        // event reaches our queue.
        serviceBinder.notifyEvent(new e.c(1));
        // The broken callback is skipped: ours is reached wherever it stands.
        assertEquals(1, events.size());
        binder.unregisterCallback(broken);

        DownloadCallback.Stub crashing = new DownloadCallback.Stub() {
            @Override
            public void onEvent(e event) {
                throw new IllegalStateException("crash");
            }
        };
        // Only the crashing callback stays registered, so its IllegalStateException is the one
        // that leaves notifyEvent.
        binder.unregisterCallback(callback);
        binder.registerCallback(crashing);
        try {
            // Unlike a RemoteException, this exception is not swallowed and reaches the caller.
            serviceBinder.notifyEvent(new e.c(1));
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("crash", expected.getMessage());
        }
        // The list was not left mid-broadcast: the next event goes out.
        binder.unregisterCallback(crashing);
        binder.registerCallback(callback);
        events.clear();
        // A new broadcast after the crash must reach our callback again, which fails if the crash
        // had left a broadcast open.
        serviceBinder.notifyEvent(new e.c(2));
        // Task 2 is neither pending nor running, so the string is the bare value of b(): 6.
        assertEquals("6", events.poll());
    }
}
