// The app server's request encryption (stubs/server), as the app's EncryptInterceptor and TMEncryptBean speak
// it. A request with the headers tmencrypt: 1, tmtimestamp and tmrandomnum carries its query (GET) as a JSON
// object in the one parameter tm_encrypt_data, or its body (POST) as {"tm_encrypt_data": ...}; the reply's
// data (an object or array) goes back encrypted, marked "tmencrypt": "1". The cipher is AES/CBC/PKCS5 with the
// key MD5(timestamp + random) and the IV MD5(random + timestamp), in URL-safe Base64 without padding.
// Crypto is a Filter on the server's context: every handler sees and answers such a request in plain form;
// a request that claims encryption but carries a plain query or body is refused (400).
// aesEcbDecrypt opens the QR scanner's device report (AES/ECB/PKCS5 with a shared key, Base64).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpPrincipal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Passes a request on unchanged unless tmencrypt is 1 and both tmtimestamp and tmrandomnum are
 * present. Otherwise it wraps the exchange in Plain, whose constructor decrypts the query and the
 * body, and hands that to the rest of the chain. Any RuntimeException while opening the request,
 * such as bad Base64, a failed decrypt or a body that is not JSON, ends the exchange at once with
 * 400 and the exception's message. Plain buffers what the handler writes, and on close it encrypts
 * a JSON object or array under data before the real exchange sends the reply.
 */
public final class Crypto extends Filter {
    /** The paths of the requests that came encrypted and were opened, in order (for tests). */
    public static final List<String> opened = Collections.synchronizedList(new ArrayList<>());

    @Override
    public String description() {
        return "the app's request encryption";
    }

    @Override
    public void doFilter(HttpExchange ex, Chain chain) throws IOException {
        Headers h = ex.getRequestHeaders();
        String ts = h.getFirst("tmtimestamp"), rnd = h.getFirst("tmrandomnum");
        if (!"1".equals(h.getFirst("tmencrypt")) || ts == null || rnd == null) {
            chain.doFilter(ex);
            return;
        }
        Plain plain;
        try {
            plain = new Plain(ex, ts, rnd);
        } catch (RuntimeException e) {
            byte[] msg = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(400, msg.length);
            ex.getResponseBody().write(msg);
            ex.close();
            return;
        }
        opened.add(ex.getRequestURI().getPath());
        chain.doFilter(plain);
    }

    public static String encrypt(String data, String ts, String rnd) {
        try {
            return Base64.getUrlEncoder().withoutPadding().encodeToString(cbc(Cipher.ENCRYPT_MODE, ts, rnd).doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String data, String ts, String rnd) {
        try {
            return new String(cbc(Cipher.DECRYPT_MODE, ts, rnd).doFinal(Base64.getUrlDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalArgumentException("tm_encrypt_data does not decrypt", e);
        }
    }

    /** AES/ECB/PKCS5 of Base64 text with a 16-character key. */
    public static String aesEcbDecrypt(String base64, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalArgumentException("content does not decrypt", e);
        }
    }

    private static Cipher cbc(int mode, String ts, String rnd) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(md5(ts + rnd), "AES"), new IvParameterSpec(md5(rnd + ts)));
        return cipher;
    }

    private static byte[] md5(String text) throws GeneralSecurityException {
        return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The exchange as the handlers see it: the request decrypted; the reply, buffered, has its data encrypted on close. */
    private static final class Plain extends HttpExchange {
        private final HttpExchange ex;
        private final String ts, rnd;
        private final URI uri;
        private final Headers requestHeaders = new Headers();
        private final InputStream body;
        private final ByteArrayOutputStream reply = new ByteArrayOutputStream();
        private int status = 200;

        Plain(HttpExchange ex, String ts, String rnd) throws IOException {
            this.ex = ex;
            this.ts = ts;
            this.rnd = rnd;
            requestHeaders.putAll(ex.getRequestHeaders());
            URI u = ex.getRequestURI();
            String query = u.getRawQuery();
            if (query != null && query.startsWith("tm_encrypt_data=")) {
                // The query's pairs, still URL-encoded, are the JSON object's members.
                JsonObject params = JsonParser.parseString(decrypt(query.substring(16), ts, rnd)).getAsJsonObject();
                StringBuilder q = new StringBuilder();
                for (Map.Entry<String, JsonElement> e : params.entrySet()) {
                    if (q.length() > 0) q.append('&');
                    q.append(e.getKey()).append('=').append(e.getValue().getAsString());
                }
                u = URI.create(u.getRawPath() + "?" + q);
            } else if (query != null && !query.isEmpty()) {
                throw new IllegalArgumentException("the query is not encrypted");
            }
            uri = u;
            byte[] raw = ex.getRequestBody().readAllBytes();
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (!text.isEmpty() && !(text.startsWith("{") && JsonParser.parseString(text).getAsJsonObject().has("tm_encrypt_data"))) {
                throw new IllegalArgumentException("the body is not encrypted");
            }
            if (!text.isEmpty()) {
                String plain = decrypt(JsonParser.parseString(text).getAsJsonObject().get("tm_encrypt_data").getAsString(), ts, rnd);
                raw = plain.getBytes(StandardCharsets.UTF_8);
                String trimmed = plain.trim();
                requestHeaders.set("Content-Type", trimmed.startsWith("{") || trimmed.startsWith("[")
                        ? "application/json; charset=utf-8" : "application/x-www-form-urlencoded");
            }
            body = new ByteArrayInputStream(raw);
        }

        @Override
        public Headers getRequestHeaders() {
            return requestHeaders;
        }

        @Override
        public URI getRequestURI() {
            return uri;
        }

        @Override
        public InputStream getRequestBody() {
            return body;
        }

        @Override
        public Headers getResponseHeaders() {
            return ex.getResponseHeaders();
        }

        /**
         * The JDK's HttpExchange sends the status and headers at once and reads the length as -1
         * for no body and 0 for chunked. This override only records the code and ignores the
         * length, so nothing reaches the client until close.
         */
        @Override
        public void sendResponseHeaders(int rCode, long responseLength) {
            status = rCode;
        }

        @Override
        public OutputStream getResponseBody() {
            return reply;
        }

        @Override
        public int getResponseCode() {
            return status;
        }

        @Override
        public void close() {
            try {
                byte[] out = reply.toByteArray();
                String text = new String(out, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) {
                    JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                    JsonElement data = json.get("data");
                    if (data != null && (data.isJsonObject() || data.isJsonArray())) {
                        json.addProperty("data", encrypt(data.toString(), ts, rnd));
                        json.addProperty("tmencrypt", "1");
                        out = json.toString().getBytes(StandardCharsets.UTF_8);
                    }
                }
                ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
                if (out.length > 0) ex.getResponseBody().write(out);
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            } finally {
                ex.close();
            }
        }

        @Override
        public String getRequestMethod() {
            return ex.getRequestMethod();
        }

        @Override
        public HttpContext getHttpContext() {
            return ex.getHttpContext();
        }

        @Override
        public InetSocketAddress getRemoteAddress() {
            return ex.getRemoteAddress();
        }

        @Override
        public InetSocketAddress getLocalAddress() {
            return ex.getLocalAddress();
        }

        @Override
        public String getProtocol() {
            return ex.getProtocol();
        }

        @Override
        public Object getAttribute(String name) {
            return ex.getAttribute(name);
        }

        @Override
        public void setAttribute(String name, Object value) {
            ex.setAttribute(name, value);
        }

        @Override
        public void setStreams(InputStream i, OutputStream o) {
            ex.setStreams(i, o);
        }

        @Override
        public HttpPrincipal getPrincipal() {
            return ex.getPrincipal();
        }
    }
}
