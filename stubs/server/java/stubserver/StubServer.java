// Replacement app server for the Kotlin app (test stand-in for the product's app server and its sign-in
// service): a JDK HttpServer on 127.0.0.1 serving the JSON API under /bpmoc-api/api/ (AppApi), the H5
// pages under /bpmoc-h5 (Pages), live rooms' streams under /live/ and stored files under /files/, all from one
// in-memory Store; and the old app version's calls (OldApi, seeded from old-data.json).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    /** Seed file and seed images, relative to the project directory unless the properties say otherwise. */
    static final Path DEFAULT_DATA = Paths.get(System.getProperty("stubserver.data", "stubs/server/data.json"));
    static final Path FILES = Paths.get(System.getProperty("stubserver.files", "stubs/server/files"));
    static final Path OLD_DATA = Paths.get(System.getProperty("stubserver.olddata", "stubs/server/old-data.json"));

    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl;
    private final Store store;
    private final AppApi api;
    private final Pages pages;
    private final OldApi oldApi;
    private final QrApi qrApi;
    private final OpServerApi opServerApi = new OpServerApi();

    private StubServer(int port, Path dataJson) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        store = Store.load(dataJson, baseUrl);
        api = new AppApi(store);
        pages = new Pages(store);
        oldApi = OldApi.load(OLD_DATA, baseUrl);
        qrApi = QrApi.load(baseUrl);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        NewsApi.register(http, baseUrl);
        http.createContext("/", this::handle).getFilters().add(new Crypto());
        http.createContext("/fcpublic/Count/upload", this::handle).getFilters().add(new Crypto()); // counted by LiveApi, not NewsApi
        http.start();
    }

    public static StubServer start(int port) {
        return start(port, DEFAULT_DATA);
    }

    /** Starts on the given port (0 = any free port) with the seed read from dataJson. */
    public static StubServer start(int port, Path dataJson) {
        try {
            return new StubServer(port, dataJson);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    public Store store() {
        return store;
    }

    /** The QR scanner's device reports and the operation server's calls (lua API). */
    public QrApi qrApi() { return qrApi; }
    public OpServerApi opServerApi() { return opServerApi; }

    /** The old app version's calls (start config, config files, monitor log). */
    public OldApi oldApi() {
        return oldApi;
    }

    /** The last captcha issued for this mobile, or null. */
    public String lastCaptcha(String mobile) {
        synchronized (store) {
            Store.Captcha c = store.captchas.get(mobile);
            return c == null ? null : c.code;
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? Paths.get(args[1]) : DEFAULT_DATA);
        System.out.println(server.baseUrl());
    }

    /** One request: method, path (API path after /bpmoc-api/api/), query+body parameters, token header, uploaded file. */
    static final class Req {
        String method, path, token, ip, fileName;
        byte[] file;
        String fileType;
        final Map<String, String> params = new HashMap<>();

        String param(String name) {
            return params.get(name);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            Req req = parse(ex);
            if (path.startsWith("/bpmoc-api/api/")) {
                req.path = path.substring("/bpmoc-api/api/".length());
                AppApi.Result r;
                synchronized (store) {
                    r = api.handle(req);
                }
                send(ex, r.status, "application/json;charset=utf-8", r.body.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/bpmoc-h5") || path.startsWith("/bpmoc-h5/")) {
                String html;
                synchronized (store) {
                    html = pages.page(path.substring("/bpmoc-h5".length()), req.params);
                }
                send(ex, html == null ? 404 : 200, "text/html;charset=utf-8",
                        (html == null ? "<h1>404</h1>" : html).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/live/")) {
                String playlist;
                synchronized (store) {
                    playlist = pages.stream(path.substring("/live/".length()));
                }
                send(ex, playlist == null ? 404 : 200, playlist == null ? "text/plain" : "application/vnd.apple.mpegurl",
                        (playlist == null ? "not found" : playlist).getBytes(StandardCharsets.UTF_8));
            } else if (QrApi.handles(path)) { send(ex, 200, "application/json;charset=utf-8", qrApi.handle(path, req).getBytes(StandardCharsets.UTF_8));
            } else if (OpServerApi.handles(path)) { send(ex, 200, "application/json;charset=utf-8", opServerApi.handle(req).getBytes(StandardCharsets.UTF_8));
            } else if (LiveApi.handles(path)) { send(ex, 200, "application/json;charset=utf-8", LiveApi.of(this).handle(path, req).getBytes(StandardCharsets.UTF_8));
            } else if (VideoApi.handles(path)) { send(ex, 200, "application/json;charset=utf-8", VideoApi.of(this).handle(path, req).getBytes(StandardCharsets.UTF_8));
            } else if (AudioApi.handles(path)) { AudioApi.of(this).serve(path, req, ex); // audio plates, albums, likes, comments, files
            } else if (OldApi.handles(path)) {
                String body;
                synchronized (store) {
                    body = oldApi.handle(path, req);
                }
                send(ex, 200, "application/json;charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            } else if (UserCenterApi.serve(this, path, req, ex)) { // the user centre's calls (sends its own reply)
            } else if (path.startsWith("/files/") && !path.contains("..") && req.method.equals("PUT")) {
                Store.Upload up = new Store.Upload(); // an object stored by the devkit's Uploader
                up.bytes = req.file == null ? new byte[0] : req.file;
                up.contentType = "application/octet-stream";
                synchronized (store) {
                    store.uploads.put(path.substring("/files/".length()), up);
                }
                send(ex, 200, "text/plain", new byte[0]);
            } else if (path.startsWith("/files/") && !path.contains("..")) {
                serveFile(ex, path.substring("/files/".length()));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Store.Upload up;
        synchronized (store) {
            up = store.uploads.get(name);
        }
        if (up != null) {
            send(ex, 200, up.contentType, up.bytes);
            return;
        }
        Path file = FILES.resolve(name);
        if (!Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(file);
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.token = ex.getRequestHeaders().getFirst("token");
        req.ip = ex.getRemoteAddress().getAddress().getHostAddress();
        form(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (body.length == 0) return req;
        if (req.method.equals("PUT")) {
            req.file = body;
            return req;
        }
        if (type.startsWith("application/json")) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    req.params.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else if (type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim(), req);
        } else {
            form(new String(body, StandardCharsets.UTF_8), req.params);
        }
        return req;
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart/form-data body: text parts become parameters, a part with a filename becomes the file. */
    private static void multipart(byte[] body, String boundary, Req req) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2); // part ends with CRLF before the delimiter
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (fileName != null) {
                req.file = content;
                req.fileName = fileName;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) req.fileType = line.substring(13).trim();
                }
            } else if (name != null) {
                req.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
