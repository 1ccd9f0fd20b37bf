// Part of the server stand-in (StubServer): the ad server time, /adv_time/getTime (FreqTime).
package stubserver;

import com.cs.bd.commerce.util.encrypt.DesUtil;

import java.util.TimeZone;

final class AdPaths {

    /** The key the ad SDK's com.cs.bd.ad.http.decrypt.Des gives for Which.FreqTime. */
    private static final String FREQ_TIME_KEY = "FREQ_TIME_DES_KEY";

    private AdPaths() {
    }

    static void register() {
        // AdsdkUrlHelper.getTimeUrl: the server's current time as a Shanghai time stamp (FreqBean),
        // DES-encrypted.
        StubServer.route("/adv_time/getTime", (request, exchange) -> {
            long now = System.currentTimeMillis();
            long shanghai = now + TimeZone.getTimeZone("Asia/Shanghai").getOffset(now);
            StubServer.send(exchange, 200, DesUtil.encryptDesSafe(FREQ_TIME_KEY,
                    "{\"success\":1,\"currentTime\":" + shanghai + "}"));
        });
    }
}
