package unnamed;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * Facts about the device's network.
 */
public class NetworkUtils {

    /** Whether the active network goes through a VPN. */
    public static boolean useVpn() {
        ConnectivityManager manager =
                AppContext.getContext().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities =
                manager.getNetworkCapabilities(manager.getActiveNetwork());
        // Null capabilities, as when there is no active network, count as no VPN.
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }
}
