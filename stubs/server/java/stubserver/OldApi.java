// The old app version's calls on the replacement app server (stubs/server): the start config
// (member/Login/getStartConfig), the app's config files (api/Appconf/getConfig), the client update
// check (api/system/checkUpdateClient) and the monitor log (monitor/Monitorlog/addMonitorApplog),
// seeded from old-data.json. Fields are public so a test can inspect them or change the seed.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Req;

public final class OldApi {
    static final String START_CONFIG = "/member/Login/getStartConfig";
    static final String CONFIG = "/api/Appconf/getConfig";
    static final String CHECK_UPDATE = "/api/system/checkUpdateClient";
    static final String MONITOR_LOG = "/monitor/Monitorlog/addMonitorApplog";
    private static final Gson GSON = new Gson();

    public List<JsonObject> startConfigs = new ArrayList<>();
    /** Config file name -> its content, which has "config" and "content". */
    public Map<String, JsonObject> configFiles = new LinkedHashMap<>();
    public JsonObject client = new JsonObject();
    /** What the app sent to the monitor log, in order. */
    public final List<Map<String, String>> monitorLogs = new ArrayList<>();
    /** How often each path was asked for. */
    public final Map<String, Integer> calls = new HashMap<>();

    static OldApi load(Path seed, String baseUrl) throws IOException {
        String text = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8).replace("{base}", baseUrl);
        return GSON.fromJson(text, OldApi.class);
    }

    static boolean handles(String path) {
        return path.equals(START_CONFIG) || path.equals(CONFIG) || path.equals(CHECK_UPDATE) || path.equals(MONITOR_LOG);
    }

    /** The reply's body (JSON) to a request on one of the handled paths. */
    String handle(String path, Req q) {
        calls.merge(path, 1, Integer::sum);
        switch (path) {
            case START_CONFIG: {
                String id = q.param("id") == null ? "0" : q.param("id");
                for (JsonObject config : startConfigs) {
                    if (config.get("id").getAsString().equals(id)) return reply(200, "ok", config);
                }
                return reply(404, "没有启动配置", null);
            }
            case CONFIG: {
                // The file itself is the reply; an unknown file is an empty list.
                JsonObject file = configFiles.get(q.param("file_name"));
                return file == null ? "[]" : file.toString();
            }
            case CHECK_UPDATE: {
                int version;
                try {
                    version = Integer.parseInt(q.param("version"));
                } catch (NumberFormatException e) {
                    return reply(400, "version 不是数字", null);
                }
                JsonObject data = client.deepCopy();
                data.addProperty("update", version < client.get("version").getAsInt());
                return reply(200, "ok", data);
            }
            default:
                monitorLogs.add(new LinkedHashMap<>(q.params));
                return reply(200, "ok", null);
        }
    }

    private static String reply(int code, String msg, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", data == null ? null : GSON.toJsonTree(data));
        return reply.toString();
    }
}
