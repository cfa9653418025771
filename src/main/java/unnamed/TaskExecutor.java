package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs BackgroundTasks one after another on a worker thread and posts their outcome to the main
 * looper.
 */
public class TaskExecutor {
    private static final String TAG = "TaskExecutor";

    /**
     * One thread: tasks run in submission order, and a slow task holds back every later one.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "task-executor");
        // Daemon, so a queued task does not keep the JVM from exiting.
        thread.setDaemon(true);
        return thread;
    });

    private TaskExecutor() {
    }

    public static <T> void execute(BackgroundTask<T> task) {
        WORKER.execute(() -> {
            try {
                T result = task.doInBackground();
                // onSuccess runs on the main looper, with the result even when it is null.
                post(() -> task.onSuccess(result));
            } catch (Throwable e) {
                LogUtil.e(TAG, e);
                post(() -> task.onFail(e));
            }
        });
    }

    /** Runs the action now when on the main thread, else posts it to the main looper. */
    public static void runOnUIThread(Runnable action) {
        // On the main thread the action has finished before this returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            post(action);
        }
    }

    /** Runs the action on the main looper after delayMillis. */
    public static void runOnUIThread(Runnable action, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(action, delayMillis);
    }

    private static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }
}
