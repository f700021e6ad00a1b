// JSON API of the replacement app server (stubs/server), one handler per call the Kotlin app's http/Api.kt
// makes under /bpmoc-api/api/. Replies use the app's envelopes {code,msg,data} and {code,msg,rows,total};
// code 200 is success, 9301/9302 make the app ask for login. The user is found by the "token" header.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import stubserver.StubServer.Req;
import stubserver.Store.*;

final class AppApi {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    static final class Result {
        final int status;
        final String body;

        Result(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private interface Handler {
        Object handle(Req q);
    }

    private final Store store;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Random random = new Random();

    AppApi(Store s) {
        store = s;
        // app configuration
        route("GET appConfig/getAppConfig", q -> ok(s.config));
        route("GET appConfig/getAndroidAppVersion", q -> ok(s.appVersion));
        route("GET appConfig/getTopicInfoById/", q -> ok(ids(q).map(s::topic).filter(Objects::nonNull).map(this::topic).collect(Collectors.toList())));
        route("GET appConfig/getColumnInfoById/", q -> ok(ids(q).map(s::column).filter(Objects::nonNull).map(this::column).collect(Collectors.toList())));
        route("GET appConfig/getManuscriptListByTopicId/", q -> {
            int id = id(q);
            return page(q, published().filter(m -> m.topicIds.contains(id)), this::row);
        });
        route("GET appConfig/getManuscriptListByColumnId/", q -> {
            int id = id(q);
            return page(q, published().filter(m -> m.columnId == id), this::row);
        });
        route("GET appConfig/findManuscript/", q -> {
            String key = q.path.toLowerCase();
            return page(q, published().filter(m -> (m.title + " " + m.digest + " " + m.content).toLowerCase().contains(key)), this::row);
        });
        // manuscripts
        route("GET manuscript/getManuscriptInfoById/", q -> ok(details(manuscript(q), optionalUser(q))));
        route("GET manuscript/share/", q -> {
            manuscript(q).shareCount++;
            return ok("");
        });
        route("GET manuscript/browse/", q -> {
            manuscript(q).browseCount++;
            return ok("");
        });
        route("GET manuscript/getCommentList/", q -> {
            int id = manuscript(q).id;
            return page(q, newestFirst(s.comments.stream().filter(c -> c.pushId == id && c.parentId == 0)), c -> comment(c, true, false));
        });
        route("GET manuscript/getChildCommentByCommentId/", q -> {
            int id = id(q);
            return page(q, s.comments.stream().filter(c -> c.nodeId == id && c.parentId != 0), c -> comment(c, false, false));
        });
        route("POST manuscript/pushComment", this::pushComment);
        route("GET manuscript/getUserCommentList", q -> {
            int uid = user(q).id;
            return page(q, newestFirst(s.comments.stream().filter(c -> c.userId == uid)), c -> comment(c, false, true));
        });
        route("GET manuscript/collect/", q -> toggle(user(q).collects, manuscript(q).id, "收藏成功", "取消收藏"));
        route("GET manuscript/like/", q -> toggle(user(q).likes, manuscript(q).id, "点赞成功", "取消点赞"));
        route("GET manuscript/getUserCollectList", q -> page(q, reversed(user(q).collects), this::row));
        route("GET manuscript/getUserLikeList", q -> page(q, reversed(user(q).likes), this::row));
        // live rooms
        route("GET liveRoom/getLiveRoomInfo/", q -> ok(liveRoom(room(q.path))));
        route("GET liveRoom/getLiveRoomStatistics/", q -> ok(statistics(room(q.path))));
        route("GET liveRoom/getLiveRoomInfoList/", q -> ok(room(q.path).infoList.stream()
                .sorted(Comparator.comparing((Map<String, String> i) -> nz(i.get("createTime"))).reversed())
                .map(i -> map("content", nz(i.get("content")), "createTime", nz(i.get("createTime")))).collect(Collectors.toList())));
        route("GET liveRoom/getLiveRoomCommentList/", q -> {
            List<LiveComment> list = new ArrayList<>(room(q.path).comments);
            Collections.reverse(list);
            return page(q, list.stream(), c -> map("context", c.context, "createTime", c.createTime, "fkUserId", c.userId,
                    "fkUserName", c.userName, "ipAddress", c.ipAddress, "avatar", c.avatar));
        });
        route("POST liveRoom/pushBrowse", q -> {
            room(q.param("liveRoomId")).devices.add(required(q, "androidNo"));
            return ok("");
        });
        route("POST liveRoom/pushLike", q -> {
            int count = number(required(q, "count"));
            if (count <= 0) throw new ApiError(500, "点赞数不正确");
            room(q.param("liveRoomId")).likeCount += count;
            return ok("");
        });
        route("POST liveRoom/pushComment", q -> {
            LiveRoom room = room(q.param("liveRoomId"));
            User u = user(q);
            if (!room.isComment) throw new ApiError(500, "该直播间未开启评论");
            LiveComment c = new LiveComment();
            c.userId = u.id;
            c.userName = u.nickName;
            c.avatar = u.avatar;
            c.context = required(q, "context");
            c.createTime = now();
            c.ipAddress = q.ip;
            room.comments.add(c);
            return ok("评论成功");
        });
        // sign-in and account
        route("POST appLogin/getCaptcha", this::captcha);
        route("POST appLogin/mobileLogin", this::mobileLogin);
        route("POST appLogin/wechatLogin", this::wechatLogin);
        route("POST appLogin/getWechatUser", q -> ok(userInfo(user(q))));
        route("POST appLogin/logout", q -> {
            user(q);
            s.tokens.remove(q.token);
            return ok("退出成功");
        });
        route("POST appLogin/delUserInfo", q -> {
            User u = user(q);
            s.users.remove(u);
            s.tokens.values().removeIf(id -> id == u.id);
            s.comments.removeIf(c -> c.userId == u.id);
            s.liveRooms.forEach(r -> r.comments.removeIf(c -> c.userId == u.id));
            return ok("注销成功");
        });
        route("POST userInfo/editAppUser", q -> {
            User u = user(q);
            String nick = q.param("nickName"), avatar = q.param("avatar");
            if (blank(nick) && blank(avatar)) throw new ApiError(500, "没有要修改的内容");
            if (!blank(nick)) u.nickName = nick.trim();
            if (!blank(avatar)) u.avatar = avatar;
            return ok("修改成功");
        });
        route("POST common/uploadFile", q -> {
            user(q);
            if (q.file == null || q.file.length == 0) throw new ApiError(500, "请选择文件");
            String ext = q.fileName != null && q.fileName.contains(".")
                    ? q.fileName.substring(q.fileName.lastIndexOf('.') + 1).toLowerCase().replaceAll("[^a-z0-9]", "") : "";
            String name = "upload/" + s.nextId() + (ext.isEmpty() ? "" : "." + ext);
            Upload up = new Upload();
            up.bytes = q.file;
            up.contentType = q.fileType != null ? q.fileType : "application/octet-stream";
            s.uploads.put(name, up);
            return ok("/files/" + name);
        });
        route("POST feedback/addAppFeedback", q -> {
            User u = optionalUser(q);
            s.feedbacks.add(Map.of("content", required(q, "content"), "phone", nz(q.param("phone")),
                    "userId", u == null ? "" : String.valueOf(u.id), "createTime", now()));
            return ok("提交成功");
        });
    }

    private void route(String key, Handler h) {
        routes.put(key, h);
    }

    /** Finds the handler by method and path; a route ending in "/" takes the rest of the path as its argument in q.path. */
    Result handle(Req q) {
        boolean known = false;
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            String method = e.getKey().substring(0, e.getKey().indexOf(' ')), name = e.getKey().substring(method.length() + 1);
            boolean match = name.endsWith("/") ? q.path.startsWith(name) && q.path.length() > name.length() : q.path.equals(name);
            if (!match) continue;
            known = true;
            if (!method.equals(q.method)) continue;
            q.path = q.path.substring(name.endsWith("/") ? name.length() : q.path.length());
            try {
                return new Result(200, GSON.toJson(e.getValue().handle(q)));
            } catch (ApiError err) {
                return new Result(200, GSON.toJson(map("code", err.code, "msg", err.getMessage(), "data", null)));
            }
        }
        return new Result(known ? 405 : 404, GSON.toJson(map("code", known ? 405 : 404, "msg", known ? "请求方式不正确" : "接口不存在")));
    }

    // ---- envelopes and parameters

    private static Map<String, Object> ok(Object data) {
        return map("code", 200, "msg", "操作成功", "data", data);
    }

    /** A page of rows; pageNum starts at 1, pageSize defaults to 12 and a size of 0 means all rows. */
    private static <T> Map<String, Object> page(Req q, Stream<T> all, Function<T, Object> toJson) {
        List<T> list = all.collect(Collectors.toList());
        int pageNum = Math.max(1, number(q.param("pageNum"), 1)), pageSize = number(q.param("pageSize"), 12);
        int from = pageSize <= 0 ? 0 : Math.min(list.size(), (pageNum - 1) * pageSize);
        int to = pageSize <= 0 ? list.size() : Math.min(list.size(), from + pageSize);
        return map("code", 200, "msg", "查询成功", "rows", list.subList(from, to).stream().map(toJson).collect(Collectors.toList()), "total", list.size());
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            throw new ApiError(500, "参数错误：" + s);
        }
    }

    private static int id(Req q) {
        return number(q.path);
    }

    private static Stream<Integer> ids(Req q) {
        return Stream.of(q.path.split(",")).map(AppApi::number);
    }

    private static String required(Req q, String name) {
        String v = q.param(name);
        if (blank(v)) throw new ApiError(500, "缺少参数：" + name);
        return v.trim();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    // ---- lookups

    private User optionalUser(Req q) {
        Integer id = blank(q.token) ? null : store.tokens.get(q.token);
        return id == null ? null : store.user(id);
    }

    private User user(Req q) {
        if (blank(q.token)) throw new ApiError(9301, "请先登录");
        User u = optionalUser(q);
        if (u == null) throw new ApiError(9302, "登录已失效，请重新登录");
        return u;
    }

    private Manuscript manuscript(Req q) {
        Manuscript m = store.manuscript(id(q));
        if (m == null) throw new ApiError(500, "稿件不存在");
        return m;
    }

    private LiveRoom room(String id) {
        LiveRoom r = store.liveRoom(number(id));
        if (r == null) throw new ApiError(500, "直播间不存在");
        return r;
    }

    private Stream<Manuscript> published() {
        return store.manuscripts.stream().sorted(Comparator.comparing((Manuscript m) -> nz(m.pushTime)).reversed());
    }

    private static Stream<Comment> newestFirst(Stream<Comment> s) {
        return s.sorted(Comparator.comparing((Comment c) -> nz(c.createTime)).thenComparingInt(c -> c.id).reversed());
    }

    private Stream<Manuscript> reversed(List<Integer> ids) {
        List<Integer> list = new ArrayList<>(ids);
        Collections.reverse(list);
        return list.stream().map(store::manuscript).filter(Objects::nonNull);
    }

    private int likes(Manuscript m) {
        return m.likeCount + (int) store.users.stream().filter(u -> u.likes.contains(m.id)).count();
    }

    private int collects(Manuscript m) {
        return m.collectCount + (int) store.users.stream().filter(u -> u.collects.contains(m.id)).count();
    }

    // ---- JSON shapes of the app's entity classes

    private Object topic(Topic t) {
        return map("id", String.valueOf(t.id), "topicName", t.topicName, "cover", t.cover, "bannerCover", t.bannerCover, "desc", t.desc);
    }

    private Object column(Column c) {
        return map("columnName", c.columnName, "cover", c.cover, "bannerCover", c.bannerCover, "desc", c.desc, "sort", c.sort);
    }

    /** TopicListBean */
    private Object row(Manuscript m) {
        return map("id", m.id, "title", m.title, "digest", m.digest, "coverUrl", m.coverUrl, "manuscriptType", m.manuscriptType,
                "originalLink", m.originalLink, "pushTime", m.pushTime, "browseCount", String.valueOf(m.browseCount));
    }

    /** DetailsBean */
    private Object details(Manuscript m, User u) {
        return map("id", m.id, "title", m.title, "author", m.author, "source", m.source, "content", m.content, "coverUrl", m.coverUrl,
                "describe", m.describe, "digest", m.digest, "manuscriptType", m.manuscriptType, "originalLink", m.originalLink,
                "pushTime", m.pushTime, "videoUrl", m.videoUrl,
                "isCollect", u != null && u.collects.contains(m.id), "isLike", u != null && u.likes.contains(m.id),
                "commentCount", store.comments.stream().filter(c -> c.pushId == m.id).count(), "collectCount", collects(m),
                "likeCount", likes(m), "shareCount", m.shareCount, "browseCount", m.browseCount);
    }

    /** CommentListBean; top-level comments carry their first three replies, fkToUserId is null when not a reply. */
    private Object comment(Comment c, boolean withChildren, boolean withManuscript) {
        User from = store.user(c.userId), to = c.toUserId == null ? null : store.user(c.toUserId);
        Comment parent = c.parentId == 0 ? null : store.comment(c.parentId);
        Map<String, Object> m = map("id", c.id, "context", c.context, "createTime", c.createTime, "updateTime", c.createTime,
                "fkPushId", c.pushId, "fkUserId", c.userId, "fkUserNickName", from == null ? "已注销用户" : from.nickName,
                "fkUserAvatar", from == null ? "" : nz(from.avatar), "fkToUserId", c.toUserId,
                "fkToUserNickName", c.toUserId == null ? null : to == null ? "已注销用户" : to.nickName,
                "fkToUserAvatar", to == null ? "" : nz(to.avatar), "ipAddress", c.ipAddress, "nodeId", c.nodeId,
                "parentId", c.parentId, "parentContext", parent == null ? "" : parent.context);
        if (withChildren) {
            List<Comment> children = store.comments.stream().filter(x -> x.nodeId == c.id && x.parentId != 0).collect(Collectors.toList());
            m.put("childCount", children.size());
            m.put("childList", children.stream().limit(3).map(x -> comment(x, false, false)).collect(Collectors.toList()));
        }
        Manuscript ms = withManuscript ? store.manuscript(c.pushId) : null;
        if (ms != null) {
            m.put("simpleVO", map("id", ms.id, "title", ms.title, "digest", ms.digest, "coverUrl", ms.coverUrl,
                    "manuscriptType", ms.manuscriptType, "pushTime", ms.pushTime));
        }
        return m;
    }

    private Object userInfo(User u) {
        return map("id", u.id, "nickName", u.nickName, "avatar", nz(u.avatar),
                "likeCount", String.valueOf(u.likes.size()), "collectCount", String.valueOf(u.collects.size()));
    }

    /** LiveRoomListBean; the live status follows the room's start and end time. */
    private Object liveRoom(LiveRoom r) {
        long now = System.currentTimeMillis(), start = millis(r.startTime), end = millis(r.endTime);
        String status = now < start ? "0" : now <= end ? "1" : "2";
        return map("id", r.id, "title", nz(r.title), "desc", nz(r.desc), "coverUrl", nz(r.coverUrl), "typeName", nz(r.typeName),
                "startTime", nz(r.startTime), "endTime", nz(r.endTime), "liveStatus", status, "liveStatusBool", status.equals("1"),
                "isComment", r.isComment, "liveMethod", nz(r.liveMethod), "shimUrl", nz(r.shimUrl),
                "playbackStatus", r.playbackStatus, "playbackUrl", nz(r.playbackUrl), "liveRoomShowConfig", r.liveRoomShowConfig,
                "showConfig", r.liveRoomShowConfig == null ? "" : r.liveRoomShowConfig.toString());
    }

    /** LiveRoomStatistics; the room's show config multiplies and raises the shown counts. */
    private Object statistics(LiveRoom r) {
        JsonObject cfg = r.liveRoomShowConfig == null ? new JsonObject() : r.liveRoomShowConfig;
        int browse = r.browseCount + r.devices.size();
        return map("browseCount", browse * Math.max(1, cfgInt(cfg, "showMultiple")) + cfgInt(cfg, "showIncr"),
                "likeCount", r.likeCount * Math.max(1, cfgInt(cfg, "likeMultiple")) + cfgInt(cfg, "likeIncr"),
                "commentCount", r.comments.size(), "isRules", r.liveRoomShowConfig != null);
    }

    private static int cfgInt(JsonObject cfg, String key) {
        return cfg.has(key) ? cfg.get(key).getAsInt() : 0;
    }

    static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }

    // ---- writes

    private Object toggle(List<Integer> ids, int id, String added, String removed) {
        if (ids.remove(Integer.valueOf(id))) return ok(removed);
        ids.add(id);
        return ok(added);
    }

    private Object pushComment(Req q) {
        User u = user(q);
        Manuscript m = store.manuscript(number(required(q, "pushId")));
        if (m == null) throw new ApiError(500, "稿件不存在");
        Comment c = new Comment();
        c.context = required(q, "context");
        if (!blank(q.param("parentId"))) {
            Comment parent = store.comment(number(q.param("parentId")));
            if (parent == null || parent.pushId != m.id) throw new ApiError(500, "回复的评论不存在");
            c.parentId = parent.id;
            c.nodeId = parent.nodeId != 0 ? parent.nodeId : parent.id;
            c.toUserId = blank(q.param("fkToUserId")) ? parent.userId : number(q.param("fkToUserId"));
        }
        c.id = store.nextId();
        c.pushId = m.id;
        c.userId = u.id;
        c.createTime = now();
        c.ipAddress = q.ip;
        store.comments.add(c);
        return ok("评论成功");
    }

    private Object captcha(Req q) {
        String mobile = required(q, "mobile");
        if (!mobile.matches("1\\d{10}")) throw new ApiError(500, "手机号格式不正确");
        Captcha c = new Captcha();
        c.code = String.format("%06d", random.nextInt(1_000_000));
        c.expires = System.currentTimeMillis() + 5 * 60_000;
        store.captchas.put(mobile, c);
        System.out.println("[stub] captcha for " + mobile + ": " + c.code);
        return ok("验证码已发送");
    }

    private Object mobileLogin(Req q) {
        String mobile = required(q, "mobile");
        Captcha c = store.captchas.get(mobile);
        if (c == null || c.used || c.expires < System.currentTimeMillis() || !c.code.equals(required(q, "captcha"))) {
            throw new ApiError(500, "验证码错误或已过期");
        }
        c.used = true;
        User u = store.users.stream().filter(x -> mobile.equals(x.mobile)).findFirst().orElseGet(() -> {
            User n = newUser("用户" + mobile.substring(7));
            n.mobile = mobile;
            return n;
        });
        return ok(token(u));
    }

    /** Plain stand-in for the WeChat sign-in: the WeChat identity (openid, else code) names the user. */
    private Object wechatLogin(Req q) {
        // A real WeChat sign-in exchanges the single-use code with WeChat for the openid. Here,
        // when no openid is sent, the code itself is the key, so each sign-in that sends only a
        // fresh code matches no user and creates a new one.
        String openid = !blank(q.param("openid")) ? q.param("openid") : required(q, "code");
        User u = store.users.stream().filter(x -> openid.equals(x.openid)).findFirst().orElseGet(() -> {
            String nick = q.param("nickname") != null ? q.param("nickname") : q.param("nickName");
            User n = newUser(blank(nick) ? "微信用户" : nick);
            n.openid = openid;
            n.avatar = q.param("headimgurl") != null ? q.param("headimgurl") : nz(q.param("avatar"));
            return n;
        });
        return ok(token(u));
    }

    private User newUser(String nickName) {
        User u = new User();
        u.id = store.nextId();
        u.nickName = nickName;
        u.avatar = "";
        store.users.add(u);
        return u;
    }

    private String token(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        store.tokens.put(token, u.id);
        return token;
    }
}
