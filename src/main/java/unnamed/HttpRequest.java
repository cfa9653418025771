package unnamed;

/**
 * A request of the HTTP layer: the URL it goes to.
 */
public abstract class HttpRequest {
    private Url url;

    public Url getUrl() {
        return url;
    }

    /**
     * Wraps the text in a new Url and returns this for chaining. getUrl is null until this is
     * called.
     */
    public HttpRequest setUrl(String url) {
        this.url = new Url(url);
        return this;
    }

    /** A request's URL as text. */
    public static final class Url {
        private final String value;

        public Url(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }
}
