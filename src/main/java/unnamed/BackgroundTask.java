package unnamed;

/**
 * Work for TaskExecutor: doInBackground runs on a worker thread, then onSuccess (its result) or
 * onFail (what it threw) on the main thread.
 */
public abstract class BackgroundTask<T> {

    public abstract T doInBackground();

    /**
     * Both hooks do nothing by default; subclasses override the ones they need.
     */
    public void onSuccess(T result) {
    }

    public void onFail(Throwable e) {
    }
}
