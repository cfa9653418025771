package unnamed;

import org.json.JSONObject;

import java.util.function.Consumer;

/**
 * A bridge method answered later: its Factory makes one for each call of the page, which is
 * started with the call's params and answers the page once, through finish or fail.
 */
public abstract class BridgeCall {
    /**
     * Null once the call has been answered.
     */
    Consumer<JSONObject> answer;

    /** Starts the call; a thrown exception fails it. */
    protected abstract void invoke(Object params) throws Exception;

    public void finish(Object result) {
        answer(BridgeEngine.response(result, null));
    }

    public void fail(String message) {
        answer(BridgeEngine.response(null, message));
    }

    private void answer(JSONObject response) {
        // Taken and cleared before it runs, so only the first finish or fail reaches the page and
        // later ones are dropped.
        Consumer<JSONObject> answer = this.answer;
        this.answer = null;
        if (answer != null) {
            answer.accept(response);
        }
    }

    public interface Factory {
        BridgeCall create();
    }
}
