package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ad maker's ad server, which can't be had here. It serves a folder over HTTP on
 * 127.0.0.1 (a cid's layout.json, the images and videos that layouts name, any other file that
 * exists), answers every POST (the log server) with "OK" and keeps what was posted.
 *
 * Run by hand: java stubs/src/stubs/StubServer.java PORT FOLDER
 * Tests start it in-process with start(0, folder) on a free port.
 */
public class StubServer {
    private final HttpServer server;
    private final File root;
    /** Path and query of every request, in order */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Bodies of the POSTs, in order */
    public final List<String> posts = Collections.synchronizedList(new ArrayList<String>());

    private StubServer(int port, File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(int port, File root) throws IOException {
        return new StubServer(port, root);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:port */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        requests.add(ex.getRequestURI().getPath() + (query == null ? "" : "?" + query));
        if ("POST".equals(ex.getRequestMethod())) {
            posts.add(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
            System.out.println("POST " + ex.getRequestURI());
            send(ex, 200, "OK".getBytes("UTF-8"));
            return;
        }
        File f = new File(root, ex.getRequestURI().getPath());
        if (f.isFile()) {
            send(ex, 200, Files.readAllBytes(f.toPath()));
        } else {
            send(ex, 404, new byte[0]);
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(Integer.parseInt(args[0]), new File(args[1]).getCanonicalFile());
        System.out.println("Stand-in ad server on " + s.url() + " serving " + s.root);
    }
}
