// Part of the server stand-in (StubServer): the paths of one area.
package stubserver;

final class SubscriptionPaths {

    private SubscriptionPaths() {
    }

    static void register() {
    }
}
