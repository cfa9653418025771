package unnamed;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The HTTP layer's OkHttp client; its requests are built from newRequestBuilder().
 */
public class BaseHttpClient extends OkHttpClient {

    public Request.Builder newRequestBuilder() {
        // A new builder for each request; nothing is preset on it here.
        return new Request.Builder();
    }
}
