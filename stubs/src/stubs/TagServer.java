package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the tag service that TagSyncTask asks (https://dmp-api.cn.miaozhen.com), which can't
 * be had here. It serves HTTPS on 127.0.0.1:443 with a self-signed certificate for that host name and
 * answers from a data file of "uuid tid score" lines:
 * /v2/meta/sync gives the tag ids it holds as [{"tid":"..."}, ...];
 * /v2/tags/query?uuid=U&tid=A,B gives {"A":score, ...} for those tids that hold a score for U.
 *
 * Run by hand (as root, for port 443): java stubs/src/stubs/TagServer.java stubs/tags/scores.txt stubs/tags/server.p12
 * Tests start it in-process with start(data, keystore).
 */
public class TagServer {
    private static final char[] PASSWORD = "changeit".toCharArray();
    private final HttpsServer server;
    private final Set<String> tids = new LinkedHashSet<String>();
    /** uuid to (tid to score) */
    private final Map<String, Map<String, String>> scores = new HashMap<String, Map<String, String>>();

    private TagServer(File data, File keystore) throws Exception {
        for (String line : Files.readAllLines(data.toPath())) {
            String[] f = line.trim().split("\\s+");
            if (f.length != 3 || line.startsWith("#")) continue;
            tids.add(f[1]);
            scores.computeIfAbsent(f[0], k -> new HashMap<String, String>()).put(f[1], f[2]);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/v2/meta/sync", this::sync);
        server.createContext("/v2/tags/query", this::query);
        server.start();
    }

    public static TagServer start(File data, File keystore) throws Exception {
        return new TagServer(data, keystore);
    }

    public void stop() {
        server.stop(0);
    }

    private void sync(HttpExchange ex) throws IOException {
        StringBuilder json = new StringBuilder();
        for (String tid : tids) {
            json.append(json.length() == 0 ? "" : ",").append("{\"tid\":\"").append(tid).append("\"}");
        }
        send(ex, "[" + json + "]");
    }

    private void query(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String query = ex.getRequestURI().getQuery();
        for (String p : query == null ? new String[0] : query.split("&")) {
            int eq = p.indexOf('=');
            if (eq > 0) params.put(p.substring(0, eq), p.substring(eq + 1));
        }
        Map<String, String> held = scores.getOrDefault(params.get("uuid"), new HashMap<String, String>());
        StringBuilder json = new StringBuilder();
        for (String tid : params.getOrDefault("tid", "").split(",")) {
            if (held.containsKey(tid)) {
                json.append(json.length() == 0 ? "" : ",").append('"').append(tid).append("\":").append(held.get(tid));
            }
        }
        send(ex, "{" + json + "}");
    }

    private static void send(HttpExchange ex, String text) throws IOException {
        byte[] body = text.getBytes("UTF-8");
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws Exception {
        start(new File(args[0]), new File(args[1]));
        System.out.println("Stand-in tag service on https://127.0.0.1:443 answering from " + args[0]);
    }
}
