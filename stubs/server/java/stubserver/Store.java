// In-memory store of the replacement app server (stubs/server): the seed read from data.json plus
// everything the app writes at run time (users, tokens, captchas, comments, likes, uploads, feedback).
// Fields are public so a test can inspect them or swap in another config.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {
    public JsonObject config = new JsonObject();
    public JsonObject appVersion = new JsonObject();
    public List<Column> columns = new ArrayList<>();
    public List<Topic> topics = new ArrayList<>();
    public List<Manuscript> manuscripts = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<LiveRoom> liveRooms = new ArrayList<>();
    public List<Map<String, String>> feedbacks = new ArrayList<>();

    public final Map<String, Integer> tokens = new HashMap<>();
    public final Map<String, Captcha> captchas = new HashMap<>();
    public final Map<String, Upload> uploads = new HashMap<>();
    private int lastId;

    public static class Column { public int id, sort; public String columnName, cover, bannerCover, desc; }

    public static class Topic { public int id; public String topicName, cover, bannerCover, desc; }

    public static class Manuscript {
        public int id, columnId, browseCount, likeCount, collectCount, shareCount;
        public List<Integer> topicIds = new ArrayList<>();
        public String title, digest, coverUrl, manuscriptType, originalLink, pushTime, author, source, content, describe, videoUrl;
    }

    public static class User {
        public int id;
        public String mobile, openid, nickName, avatar;
        /** Manuscript ids in the order they were liked / collected. */
        public List<Integer> likes = new ArrayList<>(), collects = new ArrayList<>();
    }

    /** parentId: the comment replied to (0 = top level); nodeId: the top-level comment of the thread. */
    public static class Comment {
        public int id, pushId, userId, parentId, nodeId;
        public Integer toUserId;
        public String context, createTime, ipAddress;
    }

    public static class LiveRoom {
        public int id, browseCount, likeCount;
        public String title, desc, coverUrl, typeName, startTime, endTime, liveMethod, shimUrl, playbackUrl;
        /** The stream the app plays and the address it polls until the stream is up (passed on by the H5 page). */
        public String url, testUrl;
        public boolean isComment, playbackStatus;
        public JsonObject liveRoomShowConfig;
        public List<Map<String, String>> infoList = new ArrayList<>();
        public List<LiveComment> comments = new ArrayList<>();
        /** Devices that reported a browse (androidNo). */
        public Set<String> devices = new HashSet<>();
    }

    public static class LiveComment { public int userId; public String userName, avatar, context, createTime, ipAddress; }

    public static class Captcha {
        public String code;
        public long expires;
        public boolean used;
    }

    public static class Upload {
        public byte[] bytes;
        public String contentType;
    }

    /** Reads a data file; "{base}" in it becomes the server's base URL, modConfig objects become JSON strings. */
    public static Store load(Path dataJson, String baseUrl) throws IOException {
        String text = new String(Files.readAllBytes(dataJson), StandardCharsets.UTF_8).replace("{base}", baseUrl);
        Store store = new Gson().fromJson(text, Store.class);
        if (store.config.has("modList")) {
            for (JsonElement mod : store.config.getAsJsonArray("modList")) {
                JsonElement modConfig = mod.getAsJsonObject().get("modConfig");
                if (modConfig != null && !modConfig.isJsonPrimitive() && !modConfig.isJsonNull()) {
                    mod.getAsJsonObject().addProperty("modConfig", modConfig.toString());
                }
            }
        }
        for (Manuscript m : store.manuscripts) store.lastId = Math.max(store.lastId, m.id);
        for (User u : store.users) store.lastId = Math.max(store.lastId, u.id);
        for (Comment c : store.comments) store.lastId = Math.max(store.lastId, c.id);
        return store;
    }

    public int nextId() {
        return ++lastId;
    }

    public Manuscript manuscript(int id) {
        return manuscripts.stream().filter(m -> m.id == id).findFirst().orElse(null);
    }

    public User user(int id) {
        return users.stream().filter(u -> u.id == id).findFirst().orElse(null);
    }

    public Comment comment(int id) {
        return comments.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    public LiveRoom liveRoom(int id) {
        return liveRooms.stream().filter(r -> r.id == id).findFirst().orElse(null);
    }

    public Column column(int id) {
        return columns.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    public Topic topic(int id) {
        return topics.stream().filter(t -> t.id == id).findFirst().orElse(null);
    }
}
