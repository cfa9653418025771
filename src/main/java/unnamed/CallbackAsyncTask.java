/*
 * Base for an AsyncTask that holds a parameter data source and, once the background work finishes,
 * hands itself to an optional listener on the main thread.
 */
package unnamed;

import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class CallbackAsyncTask extends AsyncTask {

    public interface DataSource {
        @Nullable
        JSONObject getParams();

        void applyParams(JSONObject jsonObject);
    }

    public interface Listener {
        void onTaskDone(CallbackAsyncTask task);
    }

    @NonNull
    public final DataSource dataSource;
    @Nullable
    public Listener listener;

    public CallbackAsyncTask(@NonNull DataSource dataSource) {
        super();
        this.dataSource = dataSource;
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /**
     * Starts the task on the given pool with no arguments, so any input has to come through
     * dataSource.
     */
    public void executeOn(ThreadPoolExecutor executor) {
        executeOnExecutor(executor);
    }

    public void notifyResult(String result) {
        Listener listener = this.listener;
        if (listener != null) {
            listener.onTaskDone(this);
        }
    }


    /**
     * The result is cast to String, which needs the background step to have returned a String or
     * null; the listener receives the task itself, not the string.
     */
    @Override
    public void onPostExecute(Object result) {
        notifyResult((String) result);
    }
}
