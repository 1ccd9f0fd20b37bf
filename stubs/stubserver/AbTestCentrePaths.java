// Part of the server stand-in (StubServer): the AB-test centre, /abtestcenter/cfg.
// Its data is the file stubs/server/abtest-configs.json (next to the hosts file; a run or test
// may name another with -Dstub.abtest.configs=FILE, read on every request). One entry per sid:
//   "sid": {"abtest_id": N, "cfgs": [{"cfg_id": N, "cfg_tb_id": N, "key": value, ...}]}
// A request's sids (comma-separated) are answered {"status":200,"datas":{"infos":{...}}} (one
// sid) or {"status":200,"datas":{"infos_<sid>":{...},...}} (several); a sid the file lacks gets
// status 400. The body is DES-encrypted with the key of the host called (see KEYS). The entry
// "ad_sdk" is the ad SDK's own AB test, which the ad SDK stand-in asks for through configs().
package stubserver;

import com.cs.bd.commerce.util.encrypt.DesUtil;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AbTestCentrePaths {

    /** The DES key each caller decrypts with, by the host it calls. */
    private static final Map<String, String> KEYS = new HashMap<>();

    static {
        KEYS.put("abtest.adhost.example", "abtestcenter"); // the AbtestCenterService stand-in
        KEYS.put("abtest.service.example", "DES_KEY_PLACEHOLDER"); // SubscribeAbTestRequest (610)
        KEYS.put("config-host.example", "KEY_HERE"); // AbTestRequest (634)
    }

    private AbTestCentrePaths() {
    }

    static void register() {
        StubServer.route("/abtestcenter/cfg", (request, exchange) -> {
            String key = KEYS.get(request.host == null ? null : request.host.replaceFirst(":\\d+$", ""));
            if (key == null) {
                StubServer.send(exchange, 404, "unknown host " + request.host);
                return;
            }
            try {
                String answer = answer(configs(), param(request.query, "sid")).toString();
                StubServer.send(exchange, 200, DesUtil.encryptDesSafe(key, answer));
            } catch (JSONException e) {
                throw new java.io.IOException(e);
            }
        });
    }

    /** The data file's entries by sid, read anew on every call. */
    public static JSONObject configs() throws java.io.IOException, JSONException {
        File data = new File(System.getProperty("stub.abtest.configs",
                new File(new File(System.getProperty("jdk.net.hosts.file", "stubs/server/hosts")).getParentFile(),
                        "abtest-configs.json").getPath()));
        return new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
    }

    private static JSONObject answer(JSONObject configs, String sids) throws JSONException {
        String[] list = sids == null || sids.isEmpty() ? new String[0] : sids.split(",");
        JSONObject datas = new JSONObject();
        for (String sid : list) {
            JSONObject infos = configs.optJSONObject(sid.trim());
            if (infos == null) {
                return new JSONObject().put("status", 400).put("msg", "no config for sid " + sid);
            }
            datas.put(list.length == 1 ? "infos" : "infos_" + sid.trim(), infos);
        }
        if (list.length == 0) {
            return new JSONObject().put("status", 400).put("msg", "no sid");
        }
        return new JSONObject().put("status", 200).put("datas", datas);
    }

    private static String param(String query, String name) throws java.io.IOException {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }
}
