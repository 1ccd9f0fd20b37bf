// Part of the server stand-in (StubServer): the paths of one area.
package stubserver;

final class AdPaths {

    private AdPaths() {
    }

    static void register() {
    }
}
