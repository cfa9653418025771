package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * PermanentService's binder interface, written as aidl would generate it. The service runs in the
 * app's process (the manifest gives it no process of its own), so the binder a connection receives
 * is always the service's local Stub.
 */
public interface IPermanentService extends IInterface {

    /** Puts the service in the foreground with its notification. */
    void keepAlive() throws RemoteException;

    /** Posts the notification again with fresh content. */
    void refreshNotification() throws RemoteException;

    abstract class Stub extends Binder implements IPermanentService {
        /**
         * A binder's local interface is found only under this exact string.
         */
        private static final String DESCRIPTOR = "unnamed.IPermanentService";

        public Stub() {
            // Registers this stub so queryLocalInterface returns it for DESCRIPTOR.
            attachInterface(this, DESCRIPTOR);
        }

        public static IPermanentService asInterface(IBinder binder) {
            // There is no proxy. A binder from this process yields the stub, and any other yields
            // null.
            return binder == null ? null : (IPermanentService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
