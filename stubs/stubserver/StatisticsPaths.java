// Part of the server stand-in (StubServer): the paths of one area.
package stubserver;

final class StatisticsPaths {

    private StatisticsPaths() {
    }

    static void register() {
    }
}
