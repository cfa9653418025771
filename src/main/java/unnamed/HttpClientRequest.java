package unnamed;

/**
 * A request made on one client of the HTTP layer.
 */
public class HttpClientRequest extends HttpRequest {
    /**
     * The client this request is sent through.
     */
    public final BaseHttpClient client;

    public HttpClientRequest(BaseHttpClient client) {
        this.client = client;
    }
}
