// Part of the server stand-in (StubServer): the paths of one area.
package stubserver;

final class BuyChannelPaths {

    private BuyChannelPaths() {
    }

    static void register() {
    }
}
