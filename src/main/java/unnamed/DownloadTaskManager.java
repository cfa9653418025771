/*
 * Tracks download tasks in two concurrent maps shared with the pool threads: tasks keeps every c
 * until clearTasks, and runners keeps only those whose Runner is still live. startTask does one of
 * three things: it answers for an active task, completes from an existing file, or queues a new
 * Runner. Each Runner reports through its own DownloadStatusCallback, which writes task.f, the
 * status every query reads.
 */
package unnamed;

import com.liulishuo.filedownloader.wrap.h.b;
import com.liulishuo.filedownloader.wrap.h.c;
import com.liulishuo.filedownloader.wrap.util.FileDownloadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The download service's tasks. Each task downloads over HTTP on one of three background threads
 * into "target.temp", resuming a partial temp file with a Range request, and is renamed to its
 * target when complete. A failed attempt is retried retryTimes times. A target that exists already
 * completes at once unless forceRedownload. Status changes go out through DownloadStatusCallback.
 */
public class DownloadTaskManager {
    /**
     * Entries outlive their runners, so finished, failed and paused tasks still answer the status
     * and byte queries until clearTasks.
     */
    private final Map<Integer, c> tasks = new ConcurrentHashMap<>();
    /**
     * A Runner removes itself in its finally block, and the two-argument remove spares a newer
     * Runner stored under the same id.
     */
    private final Map<Integer, Runner> runners = new ConcurrentHashMap<>();
    private final OkHttpClient client = new OkHttpClient();
    /**
     * At most three transfers run at once; later runners wait in the pool's queue.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "download");
        thread.setDaemon(true);
        return thread;
    });

    /** A task already under way is not started twice: the clients get a warn event instead. */
    public synchronized void startTask(String url, String path, boolean pathIsDirectory, int callbackProgressTimes,
            int callbackIntervalMillis, int retryTimes, boolean forceRedownload, b header, boolean wifiRequired) {
        int id = FileDownloadUtils.generateId(url, path, pathIsDirectory);
        c old = tasks.get(id);
        // Status 1, 6, 2, 3 or 5 means the task is under way, so the caller only gets a progress
        // snapshot. A task at -3, -1 or -2 is replaced by a fresh c under the same id.
        if (old != null && isActive(old.f)) {
            engine().inform(DownloadSnapshotFactory.createProgressSnapshot(id, old.g.get(), old.h, false));
            return;
        }
        c task = new c(id, url, path, pathIsDirectory);
        tasks.put(id, task);
        File target = task.target();
        // An existing target counts as done without any request. For a 3,000,000,000-byte file, l
        // becomes true because that exceeds Integer.MAX_VALUE.
        if (!forceRedownload && target.exists()) {
            task.h = target.length();
            task.g.set(task.h);
            task.l = task.h > Integer.MAX_VALUE;
            task.f = -3;
            engine().inform(DownloadSnapshotFactory.createFileSnapshot(id, target, false));
            return;
        }
        if (forceRedownload) {
            // With the temp file gone, download() sees length 0, sends no Range header and fetches
            // from the first byte.
            new File(target.getPath() + ".temp").delete();
        }
        Runner runner = new Runner(task, new DownloadStatusCallback(task, callbackProgressTimes,
                callbackIntervalMillis), retryTimes, header);
        runners.put(id, runner);
        // Posting pending before execute sets status 1 before the pool thread can post started
        // (6).
        runner.callback.pending();
        pool.execute(runner);
    }

    public byte getStatus(int id) {
        c task = tasks.get(id);
        // Unknown or cleared ids answer 0, which isActive does not count.
        return task == null ? 0 : task.f;
    }

    /** Whether url has been downloaded to path (the file, or its directory) and the file is there. */
    public boolean checkExists(String url, String path) {
        // Both ids are tried; a hit needs status -3 and the file still on disk.
        for (boolean directory : new boolean[]{false, true}) {
            c task = tasks.get(FileDownloadUtils.generateId(url, path, directory));
            if (task != null && task.f == -3 && task.target().exists()) {
                return true;
            }
        }
        return false;
    }

    public boolean isIdle() {
        for (c task : tasks.values()) {
            if (isActive(task.f)) {
                return false;
            }
        }
        return true;
    }

    public boolean hasTask(int id) {
        return tasks.containsKey(id);
    }

    /** Started, connected, in progress or retrying. */
    public boolean isRunning(int id) {
        byte status = getStatus(id);
        return isActive(status) && status != 1;
    }

    public boolean isPending(int id) {
        return getStatus(id) == 1;
    }

    public void pauseAll() {
        for (Runner runner : runners.values()) {
            // A Runner still waiting in the queue is marked too. When it runs, it posts nothing
            // and returns before executing its request.
            runner.pause();
        }
    }

    /** Forgets every task that is not under way. */
    public void clearTasks() {
        // Runners are left alone. A removed paused task can be started again, and its temp file
        // length then becomes the Range start.
        tasks.values().removeIf(task -> !isActive(task.f));
    }

    public long getSoFarBytes(int id) {
        c task = tasks.get(id);
        return task == null ? 0 : task.g.get();
    }

    public long getTotalBytes(int id) {
        c task = tasks.get(id);
        return task == null ? 0 : task.h;
    }

    private static boolean isActive(byte status) {
        return status == 1 || status == 6 || status == 2 || status == 3 || status == 5;
    }

    private static DownloadEngine engine() {
        return DownloadEngine.EngineInstance.getInstance();
    }

    /** Runs one task: its attempts, then the error once the retries are spent. */
    private final class Runner implements Runnable {
        final c task;
        final DownloadStatusCallback callback;
        final int retryTimes;
        final b header;
        volatile Call call;

        Runner(c task, DownloadStatusCallback callback, int retryTimes, b header) {
            this.task = task;
            this.callback = callback;
            this.retryTimes = retryTimes;
            this.header = header;
        }

        @Override
        public void run() {
            try {
                callback.started();
                // With retryTimes 2, three attempts are allowed: failures one and two post retry
                // with 1 and 2, and the third failure, with retried at 2, posts error.
                for (int retried = 0; ; retried++) {
                    try {
                        download();
                        return;
                    } catch (IOException e) {
                        // A cancel from pause() surfaces here as an IOException; this check ends
                        // the task quietly instead of retrying or posting an error.
                        if (callback.isPaused()) {
                            return;
                        }
                        if (retried >= retryTimes) {
                            callback.error(e);
                            return;
                        }
                        callback.retry(e, retried + 1);
                    }
                }
            } finally {
                runners.remove(task.a, this);
            }
        }

        /** Marks the task paused and cancels its request; a request made after this sees the mark. */
        void pause() {
            // The flag is set before the cancel because download() stores call and then checks
            // isPaused. That way a pause landing between the two is caught either by the check or
            // by the cancel.
            callback.paused();
            Call current = call;
            if (current != null) {
                current.cancel();
            }
        }

        private void download() throws IOException {
            File target = task.target();
            File temp = new File(target.getPath() + ".temp");
            long have = temp.length();
            Request.Builder request = new Request.Builder().url(task.b);
            if (header != null) {
                for (Map.Entry<String, List<String>> entry : header.b().entrySet()) {
                    for (String value : entry.getValue()) {
                        request.addHeader(entry.getKey(), value);
                    }
                }
            }
            if (have > 0) {
                // With 1,000 bytes already in temp, the request asks for bytes=1000-.
                request.header("Range", "bytes=" + have + "-");
            }
            Call current = call = client.newCall(request.build());
            if (callback.isPaused()) {
                return;
            }
            try (Response response = current.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException(FileDownloadUtils.formatString("http %d for %s", response.code(), task.b));
                }
                // Only a 206 resumes: have 1000 and contentLength 500 give g 1000, h 1500 and an
                // appending stream. Any other 2xx ignores the range, so g restarts at 0 and temp
                // is overwritten.
                boolean resuming = response.code() == 206;
                long length = response.body().contentLength();
                task.g.set(resuming ? have : 0);
                // An unknown length (-1) leaves h at -1 until the body ends, when h takes the
                // final g.
                task.h = length < 0 ? -1 : task.g.get() + length;
                task.l = task.h > Integer.MAX_VALUE;
                task.j = response.header("ETag");
                callback.connected(resuming);
                temp.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream();
                     OutputStream out = new FileOutputStream(temp, resuming)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        // Returning here skips the rename and completed(), leaving the bytes
                        // written so far in temp for a later Range request.
                        if (callback.isPaused()) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        task.g.addAndGet(n);
                        callback.progress();
                    }
                }
            }
            if (task.h < 0) {
                task.h = task.g.get();
            }
            // A failed rename goes through the same retry and error path as a network failure.
            if (!temp.renameTo(target)) {
                throw new IOException("cannot move " + temp + " to " + target);
            }
            callback.completed();
        }
    }
}
