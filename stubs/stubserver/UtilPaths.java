// Part of the server stand-in (StubServer): the paths of one area.
package stubserver;

final class UtilPaths {

    private UtilPaths() {
    }

    static void register() {
    }
}
