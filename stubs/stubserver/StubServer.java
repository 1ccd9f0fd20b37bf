// Stand-in for the servers the SDKs talk to (AB-test centre, subscription server, statistics,
// server time, splash files), which can't be had. One JDK HttpServer on
// 127.0.0.1:443 (TLS) and :80 answers every path the code calls. The code's URLs stay as they
// are: the JVM gets -Djdk.net.hosts.file (stubs/server/hosts) and -Djavax.net.ssl.trustStore
// (made by keytool in the build); -Dstub.keystore names the server's own key store.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** One request the server received. */
    public static final class Received {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final com.sun.net.httpserver.Headers headers;
        public final byte[] body;

        Received(HttpExchange exchange, byte[] body) {
            method = exchange.getRequestMethod();
            host = exchange.getRequestHeaders().getFirst("Host");
            path = exchange.getRequestURI().getPath();
            query = exchange.getRequestURI().getRawQuery();
            headers = exchange.getRequestHeaders();
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** A path's answer: gets the request, writes the response through the exchange. */
    public interface Route {
        void answer(Received request, HttpExchange exchange) throws Exception;
    }

    private static final List<Received> RECEIVED = new ArrayList<>();
    private static HttpServer sHttp;
    private static HttpsServer sHttps;

    private StubServer() {
    }

    /** Starts both listeners once; later calls do nothing. */
    public static synchronized void start() {
        if (sHttp != null) {
            return;
        }
        try {
            sHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            sHttps = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            sHttps.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            // Each area's paths; every class here adds its own through route().
            StatisticsPaths.register();
            AbTestCentrePaths.register();
            SubscriptionPaths.register();
            SplashPaths.register();
            AdPaths.register();
            UtilPaths.register();
            sHttp.start();
            sHttps.start();
        } catch (Exception e) {
            throw new IllegalStateException("stub server can't start", e);
        }
    }

    /** Serves path (and everything below it) on both listeners; each request is kept first. */
    static void route(String path, Route route) {
        HttpHandler handler = exchange -> {
            try {
                Received request = new Received(exchange, readAll(exchange.getRequestBody()));
                synchronized (RECEIVED) {
                    RECEIVED.add(request);
                }
                route.answer(request, exchange);
            } catch (Exception e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        };
        sHttp.createContext(path, handler);
        sHttps.createContext(path, handler);
    }

    /** Every request received so far whose path starts with prefix, oldest first. */
    public static List<Received> received(String prefix) {
        List<Received> list = new ArrayList<>();
        synchronized (RECEIVED) {
            for (Received r : RECEIVED) {
                if (r.path.startsWith(prefix)) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("stub.keystore.password", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }
}
