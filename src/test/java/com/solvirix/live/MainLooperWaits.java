package com.solvirix.live;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.solvirix.live.data.source.http.HttpDataSource;

import org.json.JSONObject;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The waits the screen tests share: the main looper runs what is queued without moving the clock,
 * between real pauses that let the backend stand-in's answers arrive.
 */
public final class MainLooperWaits {
    private MainLooperWaits() {
    }

    /**
     * Runs what is queued on the main looper without moving its clock.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what is queued while moving the clock by millis. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Polls up to 250 times with 20 ms real pauses, about 5 s, and runs the main looper before
     * each check. If the condition is still false after that, the test fails.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met");
    }

    /** The next activity started from that one, once it has been started. */
    public static Intent awaitStarted(Activity from) throws InterruptedException {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Starts the call (a DataRepository fetch such as fetchUserInfo) and tells whether it has
     * answered; a failed answer fails the test as the main looper hands it over.
     */
    public static BooleanSupplier answered(Consumer<HttpDataSource.ApiCallback> call) {
        // A one-element array so the callback can set the flag the returned supplier reads.
        boolean[] done = new boolean[1];
        call.accept(new HttpDataSource.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                done[0] = true;
            }

            @Override
            public void onFailure(Throwable error) {
                // fail throws on the thread that runs the callback. When that is the main looper,
                // the error comes out of idle() inside await and ends the test.
                fail(error.toString());
            }
        });
        return () -> done[0];
    }

    /** Makes the call and waits until it has answered. */
    public static void fetch(Consumer<HttpDataSource.ApiCallback> call) throws InterruptedException {
        await(answered(call));
    }
}
