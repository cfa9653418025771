/*
 * Drives the process-wide service manager against a service bound through Robolectric. Calls made
 * before the binding connects are held until the main looper delivers the connection. Once
 * connected, calls go straight to the service. A disconnect clears the service and unbinds the old
 * connection, and the next keepAlive binds again with a fresh connection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Looper;

import com.chat.device.permanent.service.PermanentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermanentServiceManagerTest {

    @Test
    public void requestsWaitForTheBindingAndADisconnectLetsTheNextCallBindAgain() {
        Application app = RuntimeEnvironment.getApplication();
        PermanentService service = Robolectric.buildService(PermanentService.class).create().get();
        ComponentName name = new ComponentName(app, PermanentService.class);
        // Registering the binder for the component makes bindService connect to this service
        // instance; onServiceConnected arrives only when the main looper is idled.
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(null));
        // As on a device: unbinding does not report a disconnect.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        PermanentServiceManager manager = PermanentServiceManager.getInstance();
        manager.service = null; // the process-wide manager outlives a test
        manager.serviceConnection = null;

        manager.keepAlive();
        manager.refreshNotification();
        // One binding after both calls shows that refreshNotification did not bind a second time.
        // There is no foreground notification yet because the connection is still queued on the
        // main looper.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertNull(shadowOf(service).getLastForegroundNotification());
        // Idling delivers the connection, after which the held refresh reaches the service and it
        // goes foreground with the ongoing notification and the app's text.
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(com.solvirix.live.R.string.permanent_notification_text),
                shown.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Connected: the call goes straight to the service.
        notifications.cancelAll();
        manager.refreshNotification();
        assertNotNull(shadowOf(notifications).getNotification(PermanentService.NOTIFICATION_ID));

        ServiceConnection connection = manager.serviceConnection;
        // Invoking the callback by hand simulates a lost connection; the manager must drop its
        // service and unbind that connection.
        connection.onServiceDisconnected(name);
        assertNull(manager.service);
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(connection));
        manager.keepAlive();
        // keepAlive builds a new ServiceConnection instead of reusing the disconnected one.
        assertNotSame(connection, manager.serviceConnection);
        shadowOf(Looper.getMainLooper()).idle();
        // The new binding hands over the same binder the shadow registered.
        assertSame(service.onBind(null), manager.service);
    }
}
