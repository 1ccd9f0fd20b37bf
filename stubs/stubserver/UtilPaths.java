// Part of the server stand-in (StubServer): the paths of the shared utilities (RetrofitRequest).
package stubserver;

public final class UtilPaths {

    /** While true, /util/flaky drops each connection unanswered, as a network that is down. */
    public static volatile boolean sFlakyDown;

    private UtilPaths() {
    }

    static void register() {
        // "<requests so far on this path> <method> <query> <body>"
        StubServer.route("/util/echo", (request, exchange) -> StubServer.send(exchange, 200,
                StubServer.received("/util/echo").size() + " " + request.method + " " + request.query + " "
                        + request.bodyText()));
        StubServer.route("/util/flaky", (request, exchange) -> {
            if (sFlakyDown) {
                exchange.close();
            } else {
                StubServer.send(exchange, 200, "ok");
            }
        });
    }
}
