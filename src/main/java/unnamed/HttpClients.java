package unnamed;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The HTTP layer's clients.
 */
public final class HttpClients {

    private HttpClients() {
    }

    /**
     * Makes one client, the first time it is asked for, and sends requests through it.
     */
    public static class Factory {
        private BaseHttpClient client;

        /**
         * synchronized, so concurrent first calls share one client.
         */
        public synchronized BaseHttpClient getClient() {
            if (client == null) {
                client = new BaseHttpClient();
            }
            return client;
        }

        public Response execute(Request request) throws IOException {
            // Blocks until the answer arrives. The caller closes the returned Response.
            return getClient().newCall(request).execute();
        }
    }
}
