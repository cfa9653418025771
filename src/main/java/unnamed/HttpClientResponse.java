/*
 * Wraps an OkHttp Response so the HTTP layer can read its status code and body text.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * An OkHttp answer as the HTTP layer's response.
 */
public class HttpClientResponse implements HttpResponse {
    public final Response response;

    public HttpClientResponse(Response response) {
        this.response = response;
    }

    @Override
    public int getCode() {
        return response.code();
    }

    @Override
    public String getBody() throws IOException {
        // The body is closed after reading, so it can be read only once; a response with no body
        // gives an empty string.
        try (ResponseBody body = response.body()) {
            return body == null ? "" : body.string();
        }
    }
}
