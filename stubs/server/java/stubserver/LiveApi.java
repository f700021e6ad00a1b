// The live module's calls on the replacement app server (stubs/server): the V1 live paths under
// /videoa01/ and the V2 (SaaS) paths under /saas/live/, over one store of lives (status and times), live permits, categories, reservations with
// their SMS codes, image-text posts, on/off reports, plates with templates (V2), and the module's
// counters and tracking events. Seeded from live.json; one LiveApi per server (of(server)). The module's
// config (liveVersion, saasDomain, ...) is the app configuration 1 that QrApi serves.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import stubserver.StubServer.Req;

/**
 * Gson fills one instance from the seed text after every {base} is replaced by the server's base
 * URL. of() keeps that instance per server in a weak map and attaches the server's Store, so a
 * cover sent with a create call is served under /files/. Every request goes through the
 * synchronized handle(), which counts the path, lowercases it and dispatches on it, so a V1 path
 * and its V2 alias share one branch and one state. Lives and posts draw new ids from one counter,
 * lastId, which starts at the highest seeded id of either list. V1 calls answer in rep()'s
 * ret/msg/data envelope, SMS, reservation and post calls in result()'s code/status/msg/data
 * envelope, and plate calls in bare JSON. Most lists are paged ten at a time from page 1, and a
 * parameter that is missing or not a number reads as 0.
 */
public final class LiveApi {
    static final Path SEED = Paths.get(System.getProperty("stubserver.livedata", "stubs/server/live.json"));
    private static final Gson GSON = new Gson();
    private static final Map<StubServer, LiveApi> APIS = new WeakHashMap<>();
    private static final int PAGE_SIZE = 10;

    public static class Live {
        public int id, user_id, category_id, live_status, history_status, is_count_down, open_subscribe, is_panorama,
                commentable_count, online_count;
        public String title, summary, cover, start_time, end_time, h5_url, share_url, preview_url, push_url,
                channel_id, address, reporter;
        public double longitude, latitude;
    }

    public static class Category {
        public int id;
        public String name;
    }

    public static class Template {
        public int id, showTop;
        public String name, topImg, backColor, limit, style;
        public List<Integer> lives = new ArrayList<>();
    }

    public static class Plate {
        public int plate_id;
        public String plate_name;
        public List<Template> templates = new ArrayList<>();
    }

    public static class Post {
        public int id, live_id, member_id;
        public String username, user_name, avatar, add_time, create_time, update_time;
        public JsonArray content = new JsonArray();
    }

    public static class Reservation {
        public int live_id;
        public String phone;
    }

    public JsonObject uploadConfig = new JsonObject();
    public List<Integer> permits = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    public List<Live> lives = new ArrayList<>();
    public List<Plate> plates = new ArrayList<>();
    public List<Post> posts = new ArrayList<>();
    /** What the app did, for tests: reservations made, SMS codes sent (phone -> code), on/off reports, counters. */
    public final List<Reservation> reservations = new ArrayList<>();
    public final Map<String, String> codes = new LinkedHashMap<>();
    public final List<Map<String, String>> onOff = new ArrayList<>();
    public final List<Map<String, String>> counts = new ArrayList<>();
    public final List<Map<String, String>> events = new ArrayList<>();
    /** How often each path was asked for, and the "domain" header V2 calls sent last. */
    public final Map<String, Integer> calls = new LinkedHashMap<>();
    private transient String baseUrl;
    private transient Store store;
    private transient int lastId;
    private transient final Random random = new Random();

    /** The live API of the given server, made from the seed on first use. */
    public static synchronized LiveApi of(StubServer server) {
        return APIS.computeIfAbsent(server, s -> {
            LiveApi api = load(SEED, s.baseUrl());
            api.store = s.store();
            return api;
        });
    }

    static LiveApi load(Path seed, String baseUrl) {
        try {
            String text = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8).replace("{base}", baseUrl);
            LiveApi api = GSON.fromJson(text, LiveApi.class);
            api.baseUrl = baseUrl;
            for (Live l : api.lives) api.lastId = Math.max(api.lastId, l.id);
            for (Post p : api.posts) api.lastId = Math.max(api.lastId, p.id);
            return api;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static boolean handles(String path) {
        return path.startsWith("/videoa01/") || path.startsWith("/saas/live/")
                || path.equals("/fcvideo/Video/incNum") || path.equals("/fcpublic/Count/upload") || path.equals("/track2/collect");
    }

    public synchronized Live live(int id) {
        for (Live l : lives) if (l.id == id) return l;
        return null;
    }

    /** The reply's body (JSON) to a request on one of the handled paths. */
    synchronized String handle(String path, Req q) {
        calls.merge(path, 1, Integer::sum);
        String p = path.toLowerCase(Locale.ROOT);
        switch (p) {
            case "/videoa01/api/livenews":
                return rep(true, "ok", liveList(page(q), null));
            case "/saas/live/list":
                return rep(true, "ok", liveList(page(q), q.param("plate_id")));
            case "/videoa01/api/livenewsdetail": {
                Live l = live(intParam(q, "news_id"));
                return l == null ? "{}" : v1(l).toString();
            }
            case "/videoa01/api/getlivepermit":
            case "/saas/live/permit":
                return rep(permits.contains(intParam(q, "user_id")), "ok", null);
            case "/videoa01/api/selflive":
            case "/saas/live/self": {
                int user = intParam(q, "user_id");
                List<Live> mine = new ArrayList<>();
                for (int i = lives.size() - 1; i >= 0; i--) if (lives.get(i).user_id == user && user != 0) mine.add(lives.get(i));
                JsonArray page = new JsonArray();
                for (Live l : page(mine, page(q))) page.add(history(l));
                JsonObject data = new JsonObject();
                data.add("data", page);
                return rep(true, "ok", data);
            }
            case "/videoa01/api/livecategory":
            case "/saas/live/category":
                return rep(true, "ok", GSON.toJsonTree(categories));
            case "/videoa01/api/createqiniulive":
            case "/saas/live/create":
                return create(q);
            case "/videoa01/api/liveonoff":
            case "/saas/live/onoff": {
                Live l = live(intParam(q, "live_id"));
                if (l == null || l.user_id != intParam(q, "user_id")) return rep(false, "直播不存在", null);
                int status = intParam(q, "status");
                onOff.add(new LinkedHashMap<>(q.params));
                l.history_status = status;
                l.live_status = status == 1 ? 1 : 2;
                return rep(true, "ok", null);
            }
            case "/videoa01/subscribe/subscribecode":
            case "/saas/live/subscribe/code": {
                if (live(intParam(q, "live_id")) == null) return result(404, "直播不存在", null);
                String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
                codes.put(q.param("phone"), code);
                return result(200, "验证码已发送", null);
            }
            case "/videoa01/subscribe/subscribelive":
            case "/saas/live/subscribe/live": {
                String phone = q.param("phone");
                if (phone == null || !String.valueOf(q.param("code")).equals(codes.get(phone))) return result(400, "验证码错误", null);
                Reservation r = new Reservation();
                r.live_id = intParam(q, "live_id");
                r.phone = phone;
                reservations.add(r);
                codes.remove(phone);
                return result(200, "预约成功", null);
            }
            case "/videoa01/api/imagetextlist":
            case "/saas/live/imagetext/list": {
                int liveId = q.param("it_id") != null ? intParam(q, "it_id") : intParam(q, "live_id");
                List<Post> ofLive = new ArrayList<>();
                for (int i = posts.size() - 1; i >= 0; i--) if (posts.get(i).live_id == liveId) ofLive.add(posts.get(i));
                JsonObject data = new JsonObject();
                data.add("list", GSON.toJsonTree(page(ofLive, page(q))));
                return result(200, "ok", data);
            }
            case "/videoa01/api/sendimagetext":
            case "/saas/live/imagetext/send": {
                if (live(intParam(q, "liveId")) == null) return result(404, "直播不存在", null);
                Post post = new Post();
                post.id = ++lastId;
                post.live_id = intParam(q, "liveId");
                post.member_id = intParam(q, "memberId");
                post.username = post.user_name = q.param("userName");
                post.avatar = q.param("avatar");
                post.add_time = post.create_time = post.update_time = now();
                for (JsonElement c : JsonParser.parseString(q.param("contentList")).getAsJsonArray()) {
                    JsonObject part = new JsonObject();
                    part.add("type", c.getAsJsonObject().get("type"));
                    part.add("content", c.getAsJsonObject().get("contentStr"));
                    post.content.add(part);
                }
                posts.add(post);
                return result(200, "发布成功", new com.google.gson.JsonPrimitive(String.valueOf(post.id)));
            }
            case "/videoa01/api/updateimagetext":
            case "/saas/live/imagetext/update": {
                Post post = post(q.param("imgtxtId") != null ? intParam(q, "imgtxtId") : intParam(q, "id"));
                if (post == null) return result(404, "图文不存在", null);
                post.content = JsonParser.parseString(q.param("content")).getAsJsonArray();
                post.update_time = now();
                return result(200, "修改成功", null);
            }
            case "/videoa01/api/delimagetext":
            case "/saas/live/imagetext/delete": {
                Post post = post(q.param("imgtxtId") != null ? intParam(q, "imgtxtId") : intParam(q, "id"));
                if (post == null) return result(404, "图文不存在", null);
                posts.remove(post);
                return result(200, "删除成功", null);
            }
            case "/saas/live/config": {
                JsonObject configJson = new JsonObject();
                configJson.add("uploadConfig", uploadConfig);
                JsonObject tenant = new JsonObject();
                tenant.add("configJson", configJson);
                JsonObject data = new JsonObject();
                data.add("tenantInfo", tenant);
                return result(200, "ok", data);
            }
            case "/saas/live/plate/list": {
                JsonArray out = new JsonArray();
                for (Plate plate : plates) {
                    JsonObject c = new JsonObject();
                    c.addProperty("plate_id", plate.plate_id);
                    c.addProperty("plate_name", plate.plate_name);
                    out.add(c);
                }
                return out.toString();
            }
            case "/saas/live/plate/index": {
                JsonArray out = new JsonArray();
                for (Plate plate : plates) {
                    if (plate.plate_id != intParam(q, "plate_id")) continue;
                    for (Template t : plate.templates) {
                        JsonObject info = new JsonObject();
                        info.add("template", template(t));
                        JsonArray details = new JsonArray();
                        List<Live> first = templateLives(t);
                        for (Live l : first.subList(0, Math.min(first.size(), limit(t)))) details.add(v2(l));
                        info.add("details", details);
                        out.add(info);
                    }
                }
                return out.toString();
            }
            case "/saas/live/plate/more": {
                Template t = template(intParam(q, "plate_id"));
                List<Live> all = t == null ? new ArrayList<>() : templateLives(t);
                int size = Math.max(1, intParam(q, "page_size"));
                int page = Math.max(1, intParam(q, "page"));
                JsonArray data = new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) data.add(v2(all.get(i)));
                JsonObject out = new JsonObject();
                out.add("data", data);
                out.addProperty("total", (all.size() + size - 1) / size);
                return out.toString();
            }
            case "/fcvideo/video/incnum":
            case "/fcpublic/count/upload":
                counts.add(new LinkedHashMap<>(q.params));
                return result(200, "ok", null);
            default:
                if (p.equals("/track2/collect")) {
                    events.add(new LinkedHashMap<>(q.params));
                    return result(200, "ok", null);
                }
                return result(404, "no such path", null);
        }
    }

    private String create(Req q) {
        int user = intParam(q, "user_id");
        if (!permits.contains(user)) return rep(false, "没有直播权限", null);
        Live l = new Live();
        l.id = ++lastId;
        l.user_id = user;
        l.title = q.param("title");
        l.summary = q.param("summary");
        l.start_time = seconds(q.param("start_time"));
        l.end_time = seconds(q.param("end_time"));
        l.category_id = intParam(q, "category_id");
        l.channel_id = q.param("channel_id");
        l.address = q.param("address");
        l.reporter = q.param("reporter");
        l.longitude = Double.parseDouble(q.param("longitude"));
        l.latitude = Double.parseDouble(q.param("latitude"));
        l.push_url = "rtmp://127.0.0.1/live/" + l.id;
        l.share_url = baseUrl + "/videoa01/h5/live.html?id=" + l.id;
        if (q.file != null && store != null) {
            Store.Upload cover = new Store.Upload();
            cover.bytes = q.file;
            cover.contentType = q.fileType == null ? "image/jpeg" : q.fileType;
            synchronized (store) {
                store.uploads.put("live-cover-" + l.id + ".jpg", cover);
            }
            l.cover = baseUrl + "/files/live-cover-" + l.id + ".jpg";
        }
        lives.add(l);
        return rep(true, "创建成功", null);
    }

    private List<JsonObject> liveList(int page, String plateId) {
        List<Live> all = new ArrayList<>();
        if (plateId == null || plateId.isEmpty() || "0".equals(plateId)) {
            all.addAll(lives);
        } else {
            for (Plate plate : plates) {
                if (String.valueOf(plate.plate_id).equals(plateId)) for (Template t : plate.templates) all.addAll(templateLives(t));
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (Live l : page(all, page)) out.add(v1(l));
        return out;
    }

    private JsonObject v1(Live l) {
        JsonObject o = new JsonObject();
        o.addProperty("id", l.id);
        o.addProperty("title", l.title);
        o.addProperty("summary", l.summary);
        JsonArray attachments = new JsonArray();
        JsonObject cover = new JsonObject();
        cover.addProperty("url", l.cover);
        attachments.add(cover);
        o.add("attchments", attachments);
        o.addProperty("commentable_count", l.commentable_count);
        o.addProperty("online_count", l.online_count);
        o.addProperty("live_status", l.live_status);
        o.addProperty("start_time", l.start_time);
        o.addProperty("end_time", l.end_time);
        o.addProperty("h5_url", l.h5_url);
        o.addProperty("share_url", l.share_url);
        o.addProperty("preview_url", l.preview_url);
        o.addProperty("is_count_down", l.is_count_down);
        o.addProperty("open_subscribe", l.open_subscribe);
        o.addProperty("is_panorama", l.is_panorama);
        return o;
    }

    private JsonObject v2(Live l) {
        JsonObject o = new JsonObject();
        o.addProperty("id", l.id);
        o.addProperty("status", l.live_status + 1);
        o.addProperty("name", l.title);
        o.addProperty("live_cover", l.cover);
        o.addProperty("start_time", l.start_time);
        o.addProperty("end_time", l.end_time);
        o.addProperty("open_countdown", l.is_count_down);
        o.addProperty("open_subscribe", l.open_subscribe);
        o.addProperty("is_panorama", l.is_panorama);
        o.addProperty("comment_count", l.commentable_count);
        o.addProperty("share_url", l.h5_url);
        o.addProperty("preview_address", l.preview_url);
        return o;
    }

    private JsonObject history(Live l) {
        JsonObject o = new JsonObject();
        o.addProperty("id", l.id);
        o.addProperty("status", l.history_status);
        o.addProperty("title", l.title);
        o.addProperty("start_time", l.start_time);
        o.addProperty("end_time", l.end_time);
        o.addProperty("push_url", l.push_url);
        JsonObject attachment = new JsonObject();
        attachment.addProperty("url", l.cover);
        o.add("attachment", attachment);
        return o;
    }

    private JsonObject template(Template t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("name", t.name);
        o.addProperty("topImg", t.topImg);
        o.addProperty("backColor", t.backColor);
        o.addProperty("showTop", t.showTop);
        JsonObject conf = new JsonObject();
        conf.addProperty("limit", t.limit);
        conf.addProperty("style", t.style);
        o.add("templateConf", conf);
        return o;
    }

    private Template template(int id) {
        for (Plate plate : plates) for (Template t : plate.templates) if (t.id == id) return t;
        return null;
    }

    private List<Live> templateLives(Template t) {
        List<Live> out = new ArrayList<>();
        for (int id : t.lives) if (live(id) != null) out.add(live(id));
        return out;
    }

    private static int limit(Template t) {
        try {
            return Integer.parseInt(t.limit);
        } catch (NumberFormatException e) {
            return PAGE_SIZE;
        }
    }

    private Post post(int id) {
        for (Post post : posts) if (post.id == id) return post;
        return null;
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.min(all.size(), (Math.max(page, 1) - 1) * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private static int page(Req q) {
        return Math.max(1, intParam(q, "page"));
    }

    private static int intParam(Req q, String name) {
        try {
            return Integer.parseInt(q.param(name).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** "yyyy-MM-dd HH:mm" as the create form sends it, stored as the lists' "yyyy-MM-dd HH:mm:ss". */
    private static String seconds(String minutes) {
        return minutes != null && minutes.length() == 16 ? minutes + ":00" : minutes;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static String rep(boolean ret, String msg, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", ret);
        reply.addProperty("msg", msg);
        reply.add("data", data == null ? null : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return reply.toString();
    }

    private static String result(int code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("status", code);
        reply.addProperty("msg", msg);
        reply.add("data", data);
        return reply.toString();
    }
}
