package unnamed;

import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's discount countdown: start() runs it, and each registered listener (by key) hears every
 * second's tick and the end.
 */
public class CountDownManager {
    private static final CountDownManager INSTANCE = new CountDownManager();

    /**
     * Listeners hear in registration order. Registering a key again replaces its listener but
     * keeps its place in that order.
     */
    private final Map<String, TickListener> listeners = new LinkedHashMap<>();
    private CountDownTimer timer;
    private boolean start;

    /** Hears the countdown. */
    public interface TickListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    public static CountDownManager get() {
        return INSTANCE;
    }

    /** Whether a countdown is running. */
    public boolean isStart() {
        return start;
    }

    /** Runs the countdown for that long from now, replacing a running one. */
    public void start(long millisInFuture) {
        // Cancelling the old timer stops its ticks and its onFinish, so only one countdown ever
        // reaches the listeners.
        if (timer != null) {
            timer.cancel();
        }
        start = true;
        // Ticks come about every 1000 ms. The timer's Handler is bound to the calling thread's
        // Looper, so start must run on a thread that has one.
        timer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Iterates a copy, so a listener may register or unregister during its callback
                // without a ConcurrentModificationException.
                for (TickListener listener : new ArrayList<>(listeners.values())) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // Cleared before the listeners run, so they already see isStart() as false.
                start = false;
                for (TickListener listener : new ArrayList<>(listeners.values())) {
                    listener.onFinish();
                }
            }
        }.start();
    }

    public void registerTickTimer(String key, TickListener listener) {
        listeners.put(key, listener);
    }

    public void unRegisterTickTimer(String key) {
        listeners.remove(key);
    }
}
