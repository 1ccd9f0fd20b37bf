// Part of the server stand-in (StubServer): the subscription server. subscriptionOrder stores the
// order it is sent and answers success; subscriptionStatus answers the status of the app's
// product. The client asks it only when the store lists no purchase of the product, so a stored
// order is one the store holds back: 3 (account on hold) with the whole days since it was stored;
// with no order, 1 (not subscribed). Both check the X-Signature header (HMAC-SHA256 of
// "POST\n<path>\n\n<json>", URL-safe Base64) and take and answer their JSON DES-encrypted (ECB,
// PKCS5, the key's first 8 bytes, Base64), as the client does.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class SubscriptionPaths {

    private static final String SIGNATURE_KEY = "YOUR_SIGNATURE_KEY";
    private static final String ORDER_PATH = "/api/v1/subscription/subscriptionOrder";
    private static final String STATUS_PATH = "/api/v1/subscription/subscriptionStatus";
    /** Stored orders: the "subscription" objects received, with the time each was stored. */
    private static final List<JSONObject> ORDERS = new ArrayList<>();

    private SubscriptionPaths() {
    }

    static void register() {
        StubServer.route(ORDER_PATH, (request, exchange) -> {
            JSONObject body = open(request, exchange, "YOUR_KEY");
            if (body != null) {
                synchronized (ORDERS) {
                    ORDERS.add(body.getJSONObject("subscription").put("storedAt", System.currentTimeMillis()));
                }
                answer(exchange, "YOUR_KEY", new JSONObject().put("success", 1));
            }
        });
        StubServer.route(STATUS_PATH, (request, exchange) -> {
            JSONObject body = open(request, exchange, "YOUR_DES_KEY");
            if (body != null) {
                JSONObject asked = body.getJSONObject("subscription");
                int status = 1;
                long days = 0;
                synchronized (ORDERS) {
                    for (JSONObject order : ORDERS) {
                        if (order.optString("packageName").equals(asked.optString("packageName"))
                                && order.optString("productId").equals(asked.optString("productId"))) {
                            status = 3;
                            days = (System.currentTimeMillis() - order.getLong("storedAt")) / 86400000L;
                        }
                    }
                }
                answer(exchange, "YOUR_DES_KEY", new JSONObject().put("success", 1)
                        .put("data", new JSONObject().put("status", status).put("statusDays", days)));
            }
        });
    }

    /** The request's JSON, or null after answering 403 when it isn't signed or encrypted right. */
    private static JSONObject open(StubServer.Received request, HttpExchange exchange, String desKey) throws Exception {
        String json;
        try {
            json = new String(des(desKey, Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(request.body)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            StubServer.send(exchange, 403, "body is not DES text of the key");
            return null;
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SIGNATURE_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] expected = mac.doFinal(("POST\n" + request.path + "\n\n" + json).getBytes(StandardCharsets.UTF_8));
        String given = request.headers.getFirst("X-Signature");
        if (given == null || !MessageDigest.isEqual(expected, Base64.getUrlDecoder().decode(given))) {
            StubServer.send(exchange, 403, "bad X-Signature");
            return null;
        }
        return new JSONObject(json);
    }

    private static void answer(HttpExchange exchange, String desKey, JSONObject json) throws Exception {
        byte[] data = des(desKey, Cipher.ENCRYPT_MODE, json.toString().getBytes(StandardCharsets.UTF_8));
        StubServer.send(exchange, 200, Base64.getEncoder().encodeToString(data));
    }

    private static byte[] des(String key, int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8), "DES"));
        return cipher.doFinal(data);
    }
}
