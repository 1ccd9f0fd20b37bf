// Part of the server stand-in (StubServer): the paths of one area.
package stubserver;

final class SplashPaths {

    private SplashPaths() {
    }

    static void register() {
    }
}
