package unnamed;

import java.io.IOException;

/**
 * The HTTP layer's plug point: an Adapter makes requests and sends them through one HTTP client.
 */
public interface HttpStack {

    interface Adapter {
        HttpRequest createRequest();

        /**
         * Sends a request made by createRequest. A network failure throws IOException.
         */
        HttpResponse execute(HttpRequest request) throws IOException;
    }
}
