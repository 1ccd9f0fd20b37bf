// Part of the server stand-in (StubServer): the paths of one area.
package stubserver;

final class AbTestCentrePaths {

    private AbTestCentrePaths() {
    }

    static void register() {
    }
}
