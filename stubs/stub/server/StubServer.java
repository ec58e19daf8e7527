// Stand-in for the app's backend servers: an HTTP proxy on 127.0.0.1 (CONNECT answered with TLS) that routes every request to in-memory handlers.
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class StubServer {
    public interface Route {
        /** A String is sent as JSON text, a byte[] as a file, null as 404, anything else as Gson JSON. */
        Object handle(Req req) throws Exception;
    }

    private final Db db = new Db();
    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
    private ServerSocket serverSocket;
    private ExecutorService pool;
    private SSLSocketFactory tls;
    /** The request lines that came without TLS. */
    public final List<String> cleartext = new CopyOnWriteArrayList<String>();

    public StubServer() throws IOException {
        db.load(new File(System.getProperty("stub.seed", "stubs/stub/server/seed")));
        // The areas of the backend; each registers its routes.
        FileRoutes.register(this);
        AccountRoutes.register(this);
        HelperRoutes.register(this);
        OrderRoutes.register(this);
        FamilyRoutes.register(this);
        ChairRoutes.register(this);
        ModesRoutes.register(this);
        CommunityRoutes.register(this);
        InquiryRoutes.register(this);
        HomeRoutes.register(this);
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer();
        server.listen(port);
        return server;
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8989);
        System.out.println("stub server on 127.0.0.1:" + server.port());
        Thread.currentThread().join(); // the server threads are daemons; keep running until killed
    }

    public Db db() {
        return db;
    }

    /** Key as made by Req.routeKey, matched ignoring case; "prefix/*" matches below prefix, "*" matches all. */
    public void route(String key, Route r) {
        routes.put(key.toLowerCase(), r);
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // already closed
        }
        pool.shutdownNow();
    }

    private void listen(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        pool.execute(new Runnable() {
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket s = serverSocket.accept();
                        pool.execute(new Runnable() {
                            public void run() {
                                serve(s);
                            }
                        });
                    } catch (Exception e) {
                        if (!serverSocket.isClosed()) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private void serve(Socket s) {
        try {
            InputStream in = s.getInputStream();
            String line = readLine(in);
            if (line == null) {
                return;
            }
            Map<String, String> headers = readHeaders(in);
            if (line.startsWith("CONNECT ")) {
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(Req.LATIN1));
                out.flush();
                SSLSocket t = (SSLSocket) tls().createSocket(s, null, s.getPort(), false);
                t.setUseClientMode(false);
                in = t.getInputStream();
                line = readLine(in);
                if (line == null) {
                    return;
                }
                headers = readHeaders(in);
                handle(line, headers, in, t.getOutputStream());
                t.close();
            } else {
                cleartext.add(line);
                handle(line, headers, in, s.getOutputStream());
            }
        } catch (Exception e) {
            System.out.println("stub: connection failed: " + e);
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }

    private void handle(String line, Map<String, String> headers, InputStream in, OutputStream out) throws IOException {
        String[] parts = line.split(" ");
        String target = parts.length > 1 ? parts[1] : "/";
        int scheme = target.indexOf("://");
        if (scheme >= 0) { // absolute form from a proxy client: drop scheme and host
            int slash = target.indexOf('/', scheme + 3);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        Req req = new Req(parts[0], target, headers, readBody(in, headers));
        String type = headers.get("Content-Type");
        String shown = type != null && type.startsWith("multipart/") ? req.json() + " files " + req.fileNames.values() : req.text();
        System.out.println("stub: " + req.method + " " + req.route + (req.query.isEmpty() ? "" : " " + req.query)
                + (shown.isEmpty() ? "" : " " + (shown.length() > 300 ? shown.substring(0, 300) + "..." : shown)));
        Object result;
        int status = 200;
        try {
            Route r = find(req.route);
            synchronized (db) {
                result = r == null ? null : r.handle(req);
            }
            if (result == null) {
                status = 404;
                result = Api.fail("no route " + req.route);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            result = Api.fail("stub error: " + e);
        }
        byte[] body;
        String contentType = "application/json; charset=utf-8";
        if (result instanceof byte[]) {
            body = (byte[]) result;
            contentType = "application/octet-stream";
        } else {
            body = (result instanceof String ? (String) result : Api.GSON.toJson(result)).getBytes(Req.UTF8);
        }
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : status == 404 ? " Not Found" : " Server Error")
                + "\r\nContent-Type: " + contentType + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(Req.LATIN1));
        out.write(body);
        out.flush();
    }

    /** The exact route, else the longest "prefix/*" route above it, else "*". */
    private Route find(String key) {
        String k = key.toLowerCase();
        Route r = routes.get(k);
        while (r == null && !k.isEmpty()) {
            k = k.contains("/") ? k.substring(0, k.lastIndexOf('/')) : "";
            r = routes.get(k.isEmpty() ? "*" : k + "/*");
        }
        return r;
    }

    private synchronized SSLSocketFactory tls() throws Exception {
        if (tls == null) {
            char[] password = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("JKS");
            FileInputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub.jks"));
            try {
                ks.load(in, password);
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            tls = ctx.getSocketFactory();
        }
        return tls;
    }

    /** Reads one CRLF line byte by byte (nothing is buffered ahead, so a CONNECT socket can still switch to TLS). */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return b == -1 && line.size() == 0 ? null : new String(line.toByteArray(), Req.UTF8);
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
            int colon = h.indexOf(':');
            if (colon > 0) {
                headers.put(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("Transfer-Encoding"))) {
            for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; ) {
                copy(in, body, size);
                readLine(in);
            }
            readHeaders(in); // trailers
        } else if (headers.containsKey("Content-Length")) {
            copy(in, body, Integer.parseInt(headers.get("Content-Length")));
        }
        return body.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, int size) throws IOException {
        byte[] buf = new byte[8192];
        while (size > 0) {
            int n = in.read(buf, 0, Math.min(buf.length, size));
            if (n < 0) {
                throw new IOException("body cut short");
            }
            out.write(buf, 0, n);
            size -= n;
        }
    }
}
