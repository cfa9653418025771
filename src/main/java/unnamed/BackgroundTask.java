package unnamed;

/**
 * Work for TaskExecutor: doInBackground runs on a worker thread, then onSuccess (its result) or
 * onFailure (what it threw) on the main thread.
 */
public abstract class BackgroundTask<T> {

    public abstract T doInBackground();

    public void onSuccess(T result) {
    }

    public void onFailure(Throwable e) {
        onFail(e);
    }

    /** The same outcome under the name some callers override. */
    public void onFail(Throwable e) {
    }
}
