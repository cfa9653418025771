/*
 * Adapts a client factory to HttpStack. New requests are wrapped around the factory's client, and
 * execution builds an outgoing request from the request's URL alone and wraps the factory's
 * response.
 */
package unnamed;

import java.io.IOException;

public class OkHttpClientAdapter implements HttpStack.Adapter {

    public HttpClients.Factory clientFactory;

    public OkHttpClientAdapter(HttpClients.Factory clientFactory) {
        this.clientFactory = clientFactory;
    }

    @Override
    public HttpRequest createRequest() {
        return new HttpClientRequest(clientFactory.getClient());
    }

    @Override
    public HttpResponse execute(HttpRequest request) throws IOException {
        BaseHttpClient okHttpClient = clientFactory.getClient();
        return new HttpClientResponse(clientFactory.execute(okHttpClient.newRequestBuilder().url(request.getUrl().value()).build()));
    }
}
