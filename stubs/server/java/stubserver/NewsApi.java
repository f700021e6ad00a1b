// The news module's calls on the replacement app server (stubs/server): the channels and their
// config (fcinformation/AppConfig, Plate), a channel's first page and the plates' further pages
// (Api/getIndexList, Information/informationListFront, also searched by key), access codes, entry
// details, comments with replies and likes, stars, counts and footprints, theme entries, the
// publish menu and matrix calls (fcmatrix), reports and points (fcpublic), services (fcfind), the
// weather service, the recommendation service's list (/recommend/list, pages of 8 by index from 1)
// and the article pages (/news-h5/). Seeded from news.json; each "Theme..." path
// works like its information path on the theme entries. Fields are public so a test can inspect
// what the app wrote or change the seed.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * register() reads the seed with {base} replaced, mounts one handler on each prefix of PREFIXES
 * and records the instance by base URL so that at() can find it. exchange() collapses repeated
 * slashes and merges the query and the form body into one map, where a body value wins on a shared
 * key. Under the instance lock it then counts the call, keeps its parameters and asks handle(). A
 * null answer becomes a 404, and a runtime exception becomes a 500 that carries the exception
 * text. handle() maps each Theme path onto its plain path but keeps a kind flag, so stars, counts
 * and comments of theme entries stay apart from the others. Entries are looked up first in
 * details, then in the plates' lists. Paging takes an index from 1 and a size, with totalPage
 * rounded up, and a number that is missing or unreadable counts as 0.
 */
public final class NewsApi {
    static final Path SEED = Paths.get(System.getProperty("stubserver.newsdata", "stubs/server/news.json"));
    private static final Gson GSON = new Gson();
    private static final String[] PREFIXES = {"/fcinformation/", "/fcmatrix/", "/fcpublic/", "/fcfind/", "/saas/api/", "/recommend/", "/news-h5/"};
    private static final Map<String, NewsApi> BY_SERVER = new ConcurrentHashMap<>();

    // ---- seed ----
    public JsonObject config;
    /** The channels in server order; authorize_code (if any) guards one. */
    public List<JsonObject> categories = new ArrayList<>();
    /** Plates by channel (plate id as text), in order; each plate's serviceLists is its whole list. */
    public Map<String, List<JsonObject>> plates = new LinkedHashMap<>();
    /** Entries of the theme channels' sub-plates and of search, by information id. */
    public Map<String, JsonObject> details = new LinkedHashMap<>();
    /** Themes by id: "info" and "list" (entries). */
    public Map<String, JsonObject> themes = new LinkedHashMap<>();
    public List<Comment> comments = new ArrayList<>();
    public JsonObject menu;
    public Map<String, JsonObject> weather = new LinkedHashMap<>();
    public Map<String, JsonObject> services = new LinkedHashMap<>();
    public Map<String, Integer> matrixIds = new HashMap<>();
    /** The recommendation service's entries, in order. */
    public JsonArray recommendations = new JsonArray();

    // ---- what the app wrote ----
    /** "member:information" of the stars, per kind ("information" or "theme"). */
    public final List<String> stars = new ArrayList<>();
    public final Map<String, Integer> counts = new HashMap<>();
    public final List<Map<String, String>> footprints = new ArrayList<>();
    public final List<Map<String, String>> reports = new ArrayList<>();
    public final List<String> follows = new ArrayList<>();
    /** How often each path was asked for, with the last parameters. */
    public final Map<String, Integer> calls = new HashMap<>();
    public final Map<String, Map<String, String>> lastParams = new HashMap<>();
    private transient String baseUrl;

    /** A comment or (pid set) a reply; theme ones are on theme entries. likes: member ids. */
    public static class Comment {
        public int id, informationId, memberId, pid;
        public boolean theme;
        public String content, nickname, time;
        public List<Integer> likes = new ArrayList<>();
    }

    /** Puts the handler on the server's news paths. */
    static NewsApi register(HttpServer http, String baseUrl) {
        NewsApi api;
        try {
            String text = new String(Files.readAllBytes(SEED), StandardCharsets.UTF_8).replace("{base}", baseUrl);
            api = GSON.fromJson(text, NewsApi.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        api.baseUrl = baseUrl;
        for (String prefix : PREFIXES) http.createContext(prefix, api::exchange);
        BY_SERVER.put(baseUrl, api);
        return api;
    }

    /** The news handler of the server at this base URL. */
    public static NewsApi at(String baseUrl) {
        return BY_SERVER.get(baseUrl);
    }

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json;charset=utf-8";
        String body;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            Reply r;
            synchronized (this) {
                calls.merge(path, 1, Integer::sum);
                lastParams.put(path, p);
                r = handle(path, p);
            }
            if (r == null) {
                status = 404;
                body = reply(404, "not found", null);
            } else {
                status = r.status;
                body = r.body;
                if (r.html) type = "text/html;charset=utf-8";
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = reply(500, String.valueOf(e), null);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static final class Reply {
        final int status;
        final String body;
        final boolean html;

        Reply(int status, String body, boolean html) {
            this.status = status;
            this.body = body;
            this.html = html;
        }
    }

    private static Reply ok(String body) {
        return new Reply(200, body, false);
    }

    private Reply handle(String path, Map<String, String> p) {
        if (path.startsWith("/news-h5/article/")) return new Reply(200, article(path.substring("/news-h5/article/".length())), true);
        if (path.equals("/saas/api/getweather")) {
            JsonObject now = weather.containsKey(p.get("area")) ? weather.get(p.get("area")) : weather.get("default");
            JsonObject w = new JsonObject();
            w.add("now", now);
            JsonObject data = new JsonObject();
            data.add("weather", w);
            return ok(reply(200, "ok", data));
        }
        boolean theme = path.contains("/Theme");
        String kind = theme ? "theme" : "information";
        String call = path.replace("/Themeinformationstar/", "/Informationstar/").replace("/Themeinformationlike/", "/Informationlike/")
                .replace("/Themeinformation/", "/Information/").replace("/Themecomment/", "/Comment/");
        int member = num(p.get("member_id"));
        switch (call) {
            case "/fcinformation/AppConfig/getConf": {
                JsonObject data = new JsonObject();
                data.add("config", config);
                return ok(reply(200, "ok", data));
            }
            case "/fcinformation/Plate/v2plateList": {
                JsonObject res = new JsonObject();
                res.addProperty("code", 200);
                JsonArray list = new JsonArray();
                for (JsonObject c : categories) {
                    JsonObject copy = c.deepCopy();
                    copy.remove("authorize_code");
                    list.add(copy);
                }
                res.add("categoryList", list);
                return ok(res.toString());
            }
            case "/fcinformation/Api/checkAuthorizeCode": {
                JsonObject category = category(num(p.get("plate_id")));
                String code = category == null || !category.has("authorize_code") ? null : category.get("authorize_code").getAsString();
                if (code == null) return ok(reply(201, "无需口令", null));
                if (code.equals(p.get("authorize_code"))) return ok(reply(200, "ok", null));
                return new Reply(500, reply(500, "口令错误", null), false);
            }
            case "/fcinformation/Api/getIndexList": {
                JsonArray list = new JsonArray();
                for (JsonObject plate : plates.getOrDefault(String.valueOf(num(p.get("plate_id"))), new ArrayList<>())) {
                    JsonObject copy = plate.deepCopy();
                    JsonArray all = plate.has("serviceLists") ? plate.getAsJsonArray("serviceLists") : new JsonArray();
                    copy.add("serviceLists", page(all, 1, limit(plate)));
                    list.add(copy);
                }
                JsonObject res = new JsonObject();
                res.addProperty("code", 200);
                res.add("plateList", list);
                return ok(res.toString());
            }
            case "/fcinformation/Information/informationListFront": {
                int index = Math.max(1, num(p.get("index")));
                int size = Math.max(1, num(p.get("page_size")));
                JsonArray all = new JsonArray();
                String key = p.get("key");
                if (key != null && !key.isEmpty()) {
                    for (JsonObject info : allEntries()) {
                        if (info.get("information_title").getAsString().contains(key)) all.add(info);
                    }
                } else {
                    JsonObject plate = plate(num(p.get("plate_id")));
                    if (plate != null && plate.has("serviceLists")) all = plate.getAsJsonArray("serviceLists");
                }
                JsonObject page = new JsonObject();
                page.add("list", page(all, index, size));
                page.addProperty("totalPage", (all.size() + size - 1) / size);
                JsonObject res = new JsonObject();
                res.addProperty("code", 200);
                res.add("page", page);
                return ok(res.toString());
            }
            case "/fcinformation/Information/informationInfo": {
                JsonObject info = entry(num(p.get("information_id")));
                if (info == null) return new Reply(404, reply(404, "内容不存在", null), false);
                JsonObject details = info.deepCopy();
                int id = details.get("information_id").getAsInt();
                details.addProperty("comment_count", commentCount(id, theme));
                details.addProperty("star_id", stars.contains(kind + ":" + member + ":" + id) ? stars.indexOf(kind + ":" + member + ":" + id) + 1 : 0);
                JsonObject res = new JsonObject();
                res.addProperty("code", 200);
                res.add("details", details);
                return ok(res.toString());
            }
            case "/fcinformation/Information/incNum": {
                counts.merge(kind + ":" + p.get("information_id") + ":" + p.get("words"), 1, Integer::sum);
                return ok(reply(200, "ok", null));
            }
            case "/fcinformation/Informationstar/addStar": {
                if (member == 0) return ok(reply(401, "请先登录", null));
                String star = kind + ":" + member + ":" + num(p.get("information_id"));
                if (!stars.contains(star)) stars.add(star);
                return ok(reply(200, "收藏成功", null));
            }
            case "/fcinformation/Informationstar/deleteStar": {
                stars.remove(kind + ":" + member + ":" + num(p.get("information_id")));
                return ok(reply(200, "取消收藏成功", null));
            }
            case "/fcinformation/Informationlike/addLike":
            case "/fcinformation/Informationlike/deleteLike":
                return ok(reply(200, "ok", null));
            case "/fcinformation/Comment/commentList":
                return ok(comments(theme, num(p.get("information_id")), 0, num(p.get("login_member_id")), num(p.get("index")), num(p.get("page_size"))));
            case "/fcinformation/Comment/commentDetail":
                return ok(comments(theme, -1, num(p.get("comment_id")), num(p.get("login_member_id")), num(p.get("index")), num(p.get("page_size"))));
            case "/fcinformation/Comment/addComment": {
                String content = p.get("comment_content");
                if (member == 0) return ok(reply(401, "请先登录", null));
                if (content == null || content.trim().isEmpty()) return ok(reply(400, "评论内容不能为空", null));
                Comment c = new Comment();
                c.id = comments.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
                c.informationId = num(p.get("information_id"));
                c.memberId = member;
                c.pid = num(p.get("pid"));
                c.theme = theme;
                c.content = content;
                c.nickname = "用户" + member;
                c.time = "2026-12-14 10:00:00";
                comments.add(c);
                return ok(reply(200, "评论成功", null));
            }
            case "/fcinformation/Comment/addLike":
            case "/fcinformation/Comment/deleteLike": {
                Comment c = comment(num(p.get("comment_id")));
                if (c == null) return ok(reply(404, "评论不存在", null));
                c.likes.remove((Integer) member);
                if (call.endsWith("addLike")) c.likes.add(member);
                return ok(reply(200, "ok", null));
            }
            case "/fcmatrix/appinfo/deleteComment": {
                int id = num(p.get("comment_id"));
                comments.removeIf(c -> c.id == id || c.pid == id);
                return ok(reply(200, "删除成功", null));
            }
            case "/fcinformation/Themeinformation/informationList":
            case "/fcinformation/Information/informationList": {
                JsonObject t = themes.get(String.valueOf(num(p.get("theme_id"))));
                if (t == null) return ok(reply(404, "专题不存在", null));
                int size = Math.max(1, num(p.get("page_size")));
                JsonArray all = t.getAsJsonArray("list");
                JsonObject data = new JsonObject();
                data.add("info", t.get("info"));
                data.addProperty("totalPage", (all.size() + size - 1) / size);
                data.add("list", page(all, Math.max(1, num(p.get("index"))), size));
                return ok(reply(200, "ok", data));
            }
            case "/fcmatrix/client/getPublishMenu":
                return ok(reply(200, "ok", menu));
            case "/fcmatrix/appmatrix/getIdentityMatrix": {
                JsonObject data = new JsonObject();
                data.addProperty("matrix_id", matrixIds.getOrDefault(String.valueOf(member), 0));
                return ok(reply(200, "ok", data));
            }
            case "/fcmatrix/appmatrix/getSetting":
                return ok(reply(200, "ok", null));
            case "/fcmatrix/api/followMatrix":
            case "/fcmatrix/api/cancelFollowMatrix": {
                String follow = member + ":" + p.get("matrix_id");
                follows.remove(follow);
                if (call.endsWith("/followMatrix")) follows.add(follow);
                return ok(reply(200, "ok", null));
            }
            case "/fcpublic/report/save":
                reports.add(new LinkedHashMap<>(p));
                return ok(reply(200, "举报成功", null));
            case "/fcpublic/Memberfootprint/addfootprint":
                footprints.add(new LinkedHashMap<>(p));
                return ok(reply(200, "ok", null));
            case "/fcpublic/Memberpoint/addPoint":
                return ok(reply(200, "ok", null));
            case "/recommend/list": {
                JsonObject res = new JsonObject();
                res.add("data", page(recommendations, Math.max(1, num(p.get("index"))), 8));
                return ok(res.toString());
            }
            case "/fcfind/Service/serviceInfo": {
                JsonObject service = services.get(String.valueOf(num(p.get("service_id"))));
                return ok(service == null ? reply(404, "服务不存在", null) : reply(200, "ok", service));
            }
            default:
                return null;
        }
    }

    /** The article page: its title and text, and the page info it reports to the app (tmObj). */
    private String article(String rest) {
        int id = num(rest.split("/")[0]);
        JsonObject info = entry(id);
        String title = info == null ? "" : info.get("information_title").getAsString();
        String text = info == null || !info.has("content") ? "" : info.get("content").getAsString();
        JsonObject js = new JsonObject();
        js.addProperty("informationId", id);
        js.addProperty("type", 1);
        js.addProperty("isShowShare", 1);
        js.addProperty("isShowStar", 1);
        js.addProperty("isReprint", 1);
        js.addProperty("title", title);
        js.addProperty("description", info == null || !info.has("intro") ? "" : info.get("intro").getAsString());
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<h1>" + title + "</h1><p>" + text + "</p>"
                + "<script>if (window.tmObj) tmObj.informationCallback('" + js.toString().replace("'", "\\'") + "');</script>"
                + "</body></html>";
    }

    private String comments(boolean theme, int informationId, int parent, int viewer, int index, int size) {
        List<JsonObject> rows = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            if (c.theme != theme || c.pid != parent || (parent == 0 && c.informationId != informationId)) continue;
            JsonObject row = new JsonObject();
            row.addProperty("comment_id", c.id);
            row.addProperty("member_id", c.memberId);
            row.addProperty("nickname", c.nickname);
            row.addProperty("head_pic", baseUrl + "/files/avatar.png");
            row.addProperty("content", c.content);
            row.addProperty("comment_time", c.time);
            row.addProperty("like_id", c.likes.contains(viewer) ? c.id : 0);
            row.addProperty("like_count", c.likes.size());
            row.addProperty("child_count", comments.stream().filter(x -> x.pid == c.id).count());
            rows.add(row);
        }
        JsonArray all = new JsonArray();
        rows.forEach(all::add);
        size = Math.max(1, size);
        JsonObject page = new JsonObject();
        page.add("list", page(all, Math.max(1, index), size));
        page.addProperty("totalPage", (all.size() + size - 1) / size);
        JsonObject res = new JsonObject();
        res.addProperty("code", 200);
        res.add("page", page);
        return res.toString();
    }

    private int commentCount(int informationId, boolean theme) {
        return (int) comments.stream().filter(c -> c.theme == theme && c.pid == 0 && c.informationId == informationId).count();
    }

    private Comment comment(int id) {
        for (Comment c : comments) if (c.id == id) return c;
        return null;
    }

    private JsonObject category(int plateId) {
        for (JsonObject c : categories) if (c.get("plate_id").getAsInt() == plateId) return c;
        return null;
    }

    /** A plate of any channel, by plate id. */
    private JsonObject plate(int plateId) {
        for (List<JsonObject> list : plates.values()) {
            for (JsonObject plate : list) if (plate.get("plate_id").getAsInt() == plateId) return plate;
        }
        return null;
    }

    /** Every entry of the plates, then the other entries. */
    private List<JsonObject> allEntries() {
        Map<Integer, JsonObject> all = new LinkedHashMap<>();
        for (List<JsonObject> list : plates.values()) {
            for (JsonObject plate : list) {
                if (!plate.has("serviceLists")) continue;
                for (JsonElement e : plate.getAsJsonArray("serviceLists")) {
                    JsonObject info = e.getAsJsonObject();
                    if (info.has("information_id")) all.putIfAbsent(info.get("information_id").getAsInt(), info);
                }
            }
        }
        for (JsonObject info : details.values()) all.putIfAbsent(info.get("information_id").getAsInt(), info);
        return new ArrayList<>(all.values());
    }

    private JsonObject entry(int id) {
        JsonObject detail = details.get(String.valueOf(id));
        if (detail != null) return detail;
        for (JsonObject info : allEntries()) if (info.get("information_id").getAsInt() == id) return info;
        return null;
    }

    private static int limit(JsonObject plate) {
        try {
            return Math.max(1, Integer.parseInt(plate.getAsJsonObject("template_conf").get("limit").getAsString()));
        } catch (RuntimeException e) {
            return 10;
        }
    }

    /** Page index (from 1) of the given size. */
    private static JsonArray page(JsonArray all, int index, int size) {
        JsonArray out = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) out.add(all.get(i));
        return out;
    }

    private static int num(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String reply(int code, String msg, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", data == null ? null : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return reply.toString();
    }
}
