/*
 * Process-wide singleton that forwards keepAlive and refreshNotification to PermanentService over
 * a bound AIDL interface. While no interface is held, a request is recorded as a flag and a bind
 * is started. onServiceConnected then replays every flagged request. All fields are guarded by the
 * instance monitor, which the connection callbacks also take. On disconnect the connection is
 * unbound and dropped, so the next request binds afresh.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.RequiresApi;

import com.chat.device.permanent.service.PermanentService;

public class PermanentServiceManager {
    private static final String TAG = "PermanentServiceBindingManager_LWJLog";

    /**
     * Holder idiom: INSTANCE is built when this class is first initialized, on the first
     * getInstance call, and the JVM makes that initialization thread-safe.
     */
    public static class InstanceHolder {

        public static final PermanentServiceManager INSTANCE = new PermanentServiceManager();

        private InstanceHolder() {
        }

        public static PermanentServiceManager getInstance() {
            return INSTANCE;
        }

    }

    public static PermanentServiceManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Null until onServiceConnected supplies an interface, and reset to null on disconnect.
     */
    public IPermanentService service;

    /**
     * Set when keepAlive arrives with no interface. Nothing here clears it, so every later
     * connection replays keepAlive.
     */
    public boolean keepAliveRequested;

    /**
     * Same role as keepAliveRequested, for refreshNotification, and likewise never cleared.
     */
    public boolean refreshRequested;

    /**
     * Non-null from the start of a bind until disconnect, which also makes it the guard against
     * binding twice.
     */
    public ServiceConnection serviceConnection;

    /**
     * Callers must be on API 26 or later, per the annotation. A RemoteException is swallowed, so
     * that request is lost without a rebind.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public synchronized void keepAlive() {
        LogUtil.i(TAG, "keepAlive");
        if (service != null) {
            try {
                service.keepAlive();
            } catch (RemoteException ignore) {
            }
        } else {
            keepAliveRequested = true;
            bindPermanentService();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public synchronized void refreshNotification() {
        if (service != null) {
            try {
                service.refreshNotification();
            } catch (RemoteException ignore) {
            }
        } else {
            refreshRequested = true;
            bindPermanentService();
        }
    }

    /**
     * A bind already in flight is enough: the caller has set its flag, and onServiceConnected
     * reads the flags.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private synchronized void bindPermanentService() {
        LogUtil.i(TAG, "bindPermanentService");
        if (serviceConnection != null) {
            LogUtil.i(TAG, "is keepingAlive, skip");
            return;
        }
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                LogUtil.i(TAG, "onServiceConnected");
                synchronized (PermanentServiceManager.this) {
                    // asInterface returns null for a null binder, and then no request is replayed.
                    PermanentServiceManager.this.service = IPermanentService.Stub.asInterface(service);
                    if (PermanentServiceManager.this.service != null) {
                        if (keepAliveRequested) {
                            try {
                                PermanentServiceManager.this.service.keepAlive();
                            } catch (RemoteException ignore) {
                            }
                        }
                        if (refreshRequested) {
                            try {
                                PermanentServiceManager.this.service.refreshNotification();
                            } catch (RemoteException ignore) {

                            }
                        }
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogUtil.i(TAG, "onServiceDisconnected");
                synchronized (PermanentServiceManager.this) {
                    // With BIND_AUTO_CREATE the system would keep the binding and reconnect on its
                    // own. Unbinding here instead lets the next request start a new bind, since
                    // bindPermanentService sees a null connection.
                    if (serviceConnection != null) {
                        try {
                            AppContext.getContext().unbindService(serviceConnection);
                        } catch (Exception ignore) {
                        }
                        serviceConnection = null;
                    }
                    service = null;
                }
            }
        };
        Context context = AppContext.getContext();
        Intent intent = new Intent(context, PermanentService.class);
        // The bind is asynchronous: results arrive through the callbacks above, not here.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private PermanentServiceManager() {
    }
}
