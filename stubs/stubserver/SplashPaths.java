// Part of the server stand-in (StubServer): the splash contents of the subscribe page's price
// modules that AdSdkDataRequest asks for (module_ids=101,102…), answered from the data file
// stubs/server/splash.json, and the files DownloadManager fetches, from stubs/server/splashfiles/.
package stubserver;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

final class SplashPaths {

    /** The folder of the hosts file, stubs/server. */
    static final Path DIR = Paths.get(System.getProperty("jdk.net.hosts.file", "stubs/server/hosts")).toAbsolutePath().getParent();

    private SplashPaths() {
    }

    static void register() {
        StubServer.route("/newstore/cfg", (request, exchange) -> {
            JSONObject answer = new JSONObject();
            try {
                JSONObject all = new JSONObject(new String(Files.readAllBytes(DIR.resolve("splash.json")), "UTF-8"));
                Matcher ids = Pattern.compile("module_ids=([0-9,]+)").matcher(request.query == null ? "" : request.query);
                for (String id : ids.find() ? ids.group(1).split(",") : new String[0]) {
                    if (all.has(id)) {
                        answer.put(id, all.get(id));
                    }
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
            StubServer.send(exchange, 200, answer.toString());
        });
        StubServer.route("/splashfiles/", (request, exchange) -> {
            Path file = DIR.resolve(request.path.substring(1)).normalize();
            if (file.startsWith(DIR.resolve("splashfiles")) && Files.isRegularFile(file)) {
                StubServer.send(exchange, 200, Files.readAllBytes(file));
            } else {
                StubServer.send(exchange, 404, "");
            }
        });
    }
}
