/*
 * Exercises StreamPreloader against a fresh ZGBaseHelper whose login, publish and play results
 * arrive on the main looper. A publish moves the preload status from RUNNING to SUCCESS or
 * FAILURE, a play preload then resolves as time passes, and stopping resets both. Each outcome
 * also shows in a load status that the tests read as a number and as a four-digit string, and it
 * reaches the PreloadListener, which records it as a string. An override fixes the publish timeout
 * at 3000 ms.
 */
package unnamed;

import static com.solvirix.live.MainLooperWaits.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solvirix.live.constants.LoadStatus;
import com.zego.helper.ZGBaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StreamPreloaderTest {
    private final List<String> events = new ArrayList<>();
    private boolean compat;
    private ZGBaseHelper room;
    private StreamPreloader preloader;

    @Before
    public void setUp() {
        // Clearing the shared instance gives each test a fresh helper, so error codes and stream
        // state set in one test do not carry into the next.
        ZGBaseHelper.instance = null;
        room = ZGBaseHelper.sharedInstance();
        room.initZegoSDK(RuntimeEnvironment.getApplication());
        preloader = new StreamPreloader() {
            @Override
            public long getPublishTimeout() {
                return 3000;
            }
        };
        // Each callback appends a string; the play callbacks include the preloader's progress at
        // that moment, so the list records both order and timing.
        preloader.setController(new StreamPreloader.PreloadListener() {
            @Override
            public boolean preloadCompat() {
                return compat;
            }

            @Override
            public void onPreloadPublishSuccess(long duration) {
                events.add("publish success");
            }

            @Override
            public void onPreloadPublishFailure() {
                events.add("publish failure");
            }

            @Override
            public void onPreloadPublishTimeOut() {
                events.add("publish timeout");
            }

            @Override
            public void onPreloadPlayComplete() {
                events.add("play complete " + preloader.progress);
            }

            @Override
            public void onPreloadPlayFailure() {
                events.add("play failure " + preloader.progress);
            }
        });
    }

    @Test
    public void publishesThenPlaysThePeersStream() {
        preloader.startPreloadPublish("me", "peer");
        assertEquals(LoadStatus.RUNNING, preloader.getPreloadStatus());
        // Idling without advancing time runs the queued login and publish results, so success
        // needs no wait.
        idleFor(0);
        assertEquals(LoadStatus.SUCCESS, preloader.getPreloadStatus());
        // The formatted status is padded to four digits: 111 reads "0111".
        assertEquals("0111", preloader.getLoadStatusFormat());
        assertEquals("me", room.publishingStreamId);

        preloader.startPlayPreload("peer");
        // Play completes within 5000 ms, reporting progress 2000, and the speaker stays off during
        // a preload.
        idleFor(5000);
        assertEquals(2111, preloader.getLoadStatus());
        assertFalse(room.speakerEnabled);
        assertEquals(Arrays.asList("publish success", "play complete 2000"), events);

        // Stopping ends the publish and every played stream and returns the preload to IDLE, with
        // the load status back at 111.
        preloader.stopPreloadPublish("peer");
        assertEquals(LoadStatus.IDLE, preloader.getPreloadStatus());
        assertEquals(111, preloader.getLoadStatus());
        assertNull(room.publishingStreamId);
        assertTrue(room.playingStreams.isEmpty());
    }

    @Test
    public void anUninitialisedRoomOrALoginOrPublishErrorFailsThePublish() {
        // In WaitInitState the publish fails at once, without idling, and the helper is left in
        // InitSuccessState afterwards.
        room.zgBaseState = ZGBaseHelper.ZGBaseState.WaitInitState;
        preloader.startPreloadPublish("me", "peer");
        assertEquals(LoadStatus.FAILURE, preloader.getPreloadStatus());
        assertEquals(ZGBaseHelper.ZGBaseState.InitSuccessState, room.getZGBaseState());

        // A login error fails before any publish: status FAILURE and load status 0.
        room.loginErrorCode = 1002;
        preloader.startPreloadPublish("me", "peer");
        idleFor(0);
        assertEquals(LoadStatus.FAILURE, preloader.getPreloadStatus());
        assertEquals(0, preloader.getLoadStatus());

        room.loginErrorCode = 0;
        // With login passing and the publish returning error 7, the load status ends at 101.
        room.publishErrorCode = 7;
        preloader.startPreloadPublish("me", "peer");
        idleFor(5000);
        assertEquals(LoadStatus.FAILURE, preloader.getPreloadStatus());
        assertEquals(101, preloader.getLoadStatus());
        assertEquals(Collections.nCopies(3, "publish failure"), events);
        // The error message gathers each failure's text, including the codes 1002 and 7.
        String errors = preloader.getErrorMessage().toString();
        assertTrue(errors, errors.contains("即构未初始化") && errors.contains("1002")
                && errors.contains("错误码：7"));
    }

    @Test
    public void withoutThePeerOnlyTheControllerCompletesThePublishAndPlayTimesOut() {
        // With no peer publishing, the publish cannot succeed by itself.
        room.peerPublishing = false;
        preloader.startPreloadPublish("me", "peer");
        // Still RUNNING at 2999 ms; the 3000 ms timeout fires one millisecond later.
        idleFor(2999);
        assertEquals(LoadStatus.RUNNING, preloader.getPreloadStatus());
        idleFor(1);
        // The timeout only informs the controller.
        assertEquals(Arrays.asList("publish timeout"), events);
        assertEquals(LoadStatus.RUNNING, preloader.getPreloadStatus());

        // With preloadCompat returning true, the publish succeeds even without the peer.
        compat = true;
        preloader.startPreloadPublish("me", "peer");
        idleFor(0);
        assertEquals(LoadStatus.SUCCESS, preloader.getPreloadStatus());

        preloader.startPlayPreload("peer");
        idleFor(1999);
        // At 1999 ms of play the status is still 1110; the next millisecond turns it into 4110 and
        // reports completion with progress 4000.
        assertEquals(1110, preloader.getLoadStatus());
        idleFor(1);
        assertEquals("4110", preloader.getLoadStatusFormat());

        // Play error 3 reports a play failure instead, with progress 3000.
        room.playErrorCode = 3;
        preloader.startPlayPreload("peer");
        idleFor(5000);
        assertEquals(Arrays.asList("publish timeout", "publish success", "play complete 4000",
                "play failure 3000"), events);
    }
}
