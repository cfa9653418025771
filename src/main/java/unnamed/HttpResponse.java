package unnamed;

import java.io.IOException;

/**
 * An answer of the HTTP layer: its status code and body.
 */
public interface HttpResponse {
    /**
     * The HTTP status code, for example 200.
     */
    int getCode();

    /** The body as text; read once. */
    String getBody() throws IOException;
}
