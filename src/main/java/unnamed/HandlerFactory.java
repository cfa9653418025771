package unnamed;

/**
 * A bridge method answered at once: makes the result R of one call of the page from its params P
 * (as the page sent them: a JSONObject, a string, a number). A thrown exception answers the call
 * as failed.
 */
public interface HandlerFactory<P, R> {
    /**
     * Called once per page call. params may be any JSON type, so check it before casting.
     */
    R create(P params) throws Exception;
}
