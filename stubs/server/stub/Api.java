// Stand-in for the app's backend: one area's group of endpoints.
package stub;

/** An area of the stub backend; register() adds its act/op routes with s.route(...). */
public interface Api {
    void register(StubServer s);

    /** Answers one request with a response body (JSON text). */
    interface Handler {
        String handle(Request r) throws Exception;
    }
}
