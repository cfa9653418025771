package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * A client's callback for the download service's events, written by hand in place of the AIDL one.
 */
public interface DownloadCallback extends IInterface {

    void onEvent(com.liulishuo.filedownloader.wrap.g.e event) throws RemoteException;

    /** The client side: a Binder that is itself the callback. */
    abstract class Stub extends Binder implements DownloadCallback {
        /**
         * The Stub is the Binder itself, so asBinder returns this.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
