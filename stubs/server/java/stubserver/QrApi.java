// The QR scanner's call on the replacement app server (stubs/server): the device report of a scanned
// promotion code (fcpromotion/Promotion/saveDevice, its content AES-encrypted with the key the app shares),
// seeded from qr-data.json. (The scanner's white list comes with the app configuration, NewsApi's getConf.)
// Fields are public so a test can inspect them or change the seed.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Req;

public final class QrApi {
    static final Path SEED = Paths.get(System.getProperty("stubserver.qrdata", "stubs/server/qr-data.json"));
    static final String SAVE_DEVICE = "/fcpromotion/Promotion/saveDevice";
    /** The key the app's scanner encrypts its device report with. */
    static final String DEVICE_KEY = "REPLACE_ME_16CHR";
    private static final Gson GSON = new Gson();

    /** Promotion code -> the message the reply shows. */
    public Map<String, String> promotions = new LinkedHashMap<>();
    /** The device reports received, decrypted, in order. */
    public final List<JsonObject> devices = new ArrayList<>();

    static QrApi load(String baseUrl) {
        try {
            String text = new String(Files.readAllBytes(SEED), StandardCharsets.UTF_8).replace("{base}", baseUrl);
            return GSON.fromJson(text, QrApi.class);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    static boolean handles(String path) {
        return path.equals(SAVE_DEVICE);
    }

    /** The reply's body (JSON) to a device report. */
    synchronized String handle(String path, Req q) {
        JsonObject device;
        try {
            device = JsonParser.parseString(Crypto.aesEcbDecrypt(String.valueOf(q.param("content")), DEVICE_KEY)).getAsJsonObject();
        } catch (RuntimeException e) {
            return reply(400, "内容无法解密", null);
        }
        String message = device.has("promotion_code") ? promotions.get(device.get("promotion_code").getAsString()) : null;
        if (message == null) return reply(404, "推广码无效", null);
        devices.add(device);
        return reply(200, message, null);
    }

    private static String reply(int code, String msg, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", data);
        return reply.toString();
    }
}
