// Part of the server stand-in (StubServer): the statistics server. It takes the uploads of
// StatisticsManager (records, one a line), keeps them (StubServer.received) and prints each record.
package stubserver;

final class StatisticsPaths {

    private StatisticsPaths() {
    }

    static void register() {
        StubServer.route("/statistic/upload", (request, exchange) -> {
            for (String record : request.bodyText().split("\n")) {
                if (!record.isEmpty()) {
                    System.out.println("StubServer statistics " + record);
                }
            }
            StubServer.send(exchange, 200, "");
        });
    }
}
