// The video tab's calls on the replacement app server (stubs/server), over AudioApi's store of fcvideo plates,
// videos, likes, stars and comments (one store for the audio and the video tab): the video channels, plates
// and videos of video.json are added to it on first use. Handled here: a video channel's first page with each
// plate's first "limit" videos (Api/getIndexList), a plate's further pages (Video/videoList), the top comments
// of a video (Comment/commentList: replies left out, with their count) and one comment's replies
// (Comment/commentDetail), likes of comments (Comment/addLike, deleteLike) and ads by plate name (Api/getAd);
// the other fcvideo paths go on to AudioApi, the view count (Video/incNum) stays with LiveApi.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import stubserver.StubServer.Req;

public final class VideoApi {
    static final Path SEED = Paths.get(System.getProperty("stubserver.videodata", "stubs/server/video.json"));
    private static final Gson GSON = new Gson();
    private static final Map<StubServer, VideoApi> APIS = new WeakHashMap<>();

    /** The shared store. */
    public final AudioApi store;
    /** The video channels (plate ids) from video.json. */
    private final Set<Integer> channels = new HashSet<>();
    /** Likes of comments: "member:comment". */
    public final List<String> commentLikes = new ArrayList<>();
    /** Ads by plate name. */
    public final Map<String, JsonArray> ads = new LinkedHashMap<>();
    /** How often each path was asked for. */
    public final Map<String, Integer> calls = new LinkedHashMap<>();

    private VideoApi(AudioApi store, AudioApi seed) {
        this.store = store;
        synchronized (store) {
            store.plates.addAll(seed.plates);
            store.sections.addAll(seed.sections);
            store.videos.addAll(seed.videos);
            store.comments.addAll(seed.comments);
        }
        for (AudioApi.Plate p : seed.plates) channels.add(p.plate_id);
    }

    public static synchronized VideoApi of(StubServer server) {
        return APIS.computeIfAbsent(server, s -> new VideoApi(AudioApi.of(s), AudioApi.load(SEED, s.baseUrl())));
    }

    static boolean handles(String path) {
        return path.startsWith("/fcvideo/");
    }

    String handle(String path, Req q) {
        String p = path.toLowerCase(Locale.ROOT);
        synchronized (store) {
            calls.merge(path, 1, Integer::sum);
            int member = intParam(q, q.param("member_id") != null ? "member_id" : "login_member_id");
            switch (p) {
                case "/fcvideo/api/getindexlist":
                    if (!channels.contains(intParam(q, "plate_id"))) break;
                    return indexList(intParam(q, "plate_id"), member);
                case "/fcvideo/video/videolist": {
                    AudioApi.Section s = section(intParam(q, "plate_id"));
                    if (s == null) return result(404, "没有该板块", null);
                    int size = Math.max(1, intParam(q, "page_size")), index = Math.max(1, intParam(q, "index"));
                    JsonObject page = new JsonObject();
                    page.add("list", items(s.items.subList(Math.min(s.items.size(), (index - 1) * size),
                            Math.min(s.items.size(), index * size)), member));
                    page.addProperty("totalPage", (s.items.size() + size - 1) / size);
                    JsonObject out = new JsonObject();
                    out.add("page", page);
                    return out.toString();
                }
                case "/fcvideo/comment/commentlist":
                    return result(200, "ok", comments(intParam(q, "video_id"), "", q, member));
                case "/fcvideo/comment/commentdetail":
                    return result(200, "ok", comments(intParam(q, "video_id"), q.param("comment_id"), q, member));
                case "/fcvideo/comment/addlike":
                case "/fcvideo/comment/deletelike": {
                    AudioApi.Comment c = comment(intParam(q, "comment_id"));
                    if (c == null || member == 0) return result(400, "操作失败", null);
                    String key = member + ":" + c.comment_id;
                    commentLikes.remove(key);
                    if (p.endsWith("addlike")) {
                        commentLikes.add(key);
                        JsonObject data = new JsonObject();
                        data.addProperty("like_id", String.valueOf(c.comment_id));
                        return result(200, "点赞成功", data);
                    }
                    return result(200, "取消成功", new JsonArray());
                }
                case "/fcvideo/api/getad": {
                    JsonArray list = ads.get(q.param("plate_name"));
                    return result(200, "ok", list == null ? new JsonArray() : list);
                }
                default:
                    break;
            }
        }
        return AudioApi.handles(path) ? store.handle(path, q) : result(404, "no such path", null);
    }

    /** The channel's plates, each with its first "limit" videos. */
    private String indexList(int channel, int member) {
        JsonArray list = new JsonArray();
        for (AudioApi.Section s : store.sections) {
            if (s.plate_id != channel) continue;
            JsonObject plate = new JsonObject();
            plate.addProperty("plateId", s.plateId);
            plate.addProperty("plateName", s.plateName);
            plate.addProperty("icon", s.icon);
            plate.addProperty("backColor", s.backColor);
            plate.addProperty("showTitle", s.showTitle);
            plate.addProperty("showLine", s.showLine);
            JsonObject conf = new JsonObject();
            conf.addProperty("style", s.style);
            conf.addProperty("limit", s.limit);
            plate.add("templateConf", conf);
            int limit = Math.max(1, intParam(s.limit));
            plate.add("videoItemList", items(s.items.subList(0, Math.min(limit, s.items.size())), member));
            list.add(plate);
        }
        JsonObject out = new JsonObject();
        out.add("videoPlateList", list);
        return out.toString();
    }

    private JsonArray items(List<Integer> ids, int member) {
        JsonArray out = new JsonArray();
        for (int id : ids) {
            AudioApi.Video v = store.video(id);
            if (v == null) continue;
            JsonObject o = GSON.toJsonTree(v).getAsJsonObject();
            o.remove("seconds");
            o.addProperty("like_id", 0);
            o.addProperty("star_id", 0);
            int comments = 0;
            for (AudioApi.Comment c : store.comments) if (c.video_id == id) comments++;
            o.addProperty("comment_num", comments);
            for (AudioApi.Like l : store.likes) if (l.video_id == id && l.member_id == member) o.addProperty("like_id", l.like_id);
            for (AudioApi.Star s : store.stars) if (s.video_id == id && s.member_id == member) o.addProperty("star_id", s.star_id);
            out.add(o);
        }
        return out;
    }

    /** One page (index, page_size) of a video's top comments (pid "") or of one comment's replies, newest first. */
    private JsonObject comments(int videoId, String pid, Req q, int member) {
        List<AudioApi.Comment> of = new ArrayList<>();
        for (int i = store.comments.size() - 1; i >= 0; i--) {
            AudioApi.Comment c = store.comments.get(i);
            if (c.video_id == videoId && pidOf(c).equals(pid == null ? "" : pid)) of.add(c);
        }
        int size = Math.max(1, intParam(q, "page_size")), index = Math.max(1, intParam(q, "index"));
        JsonArray list = new JsonArray();
        for (long i = (long) (index - 1) * size; i < Math.min(of.size(), (long) index * size); i++) {
            AudioApi.Comment c = of.get((int) i);
            JsonObject o = GSON.toJsonTree(c).getAsJsonObject();
            int replies = 0, likes = 0;
            for (AudioApi.Comment r : store.comments) if (pidOf(r).equals(String.valueOf(c.comment_id))) replies++;
            for (String k : commentLikes) if (k.endsWith(":" + c.comment_id)) likes++;
            o.addProperty("child_count", replies);
            o.addProperty("like_count", likes);
            o.addProperty("like_id", commentLikes.contains(member + ":" + c.comment_id) ? c.comment_id : 0);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private static String pidOf(AudioApi.Comment c) {
        return c.pid == null || c.pid.equals("0") ? "" : c.pid;
    }

    public AudioApi.Comment comment(int id) {
        synchronized (store) {
            for (AudioApi.Comment c : store.comments) if (c.comment_id == id) return c;
            return null;
        }
    }

    private AudioApi.Section section(int id) {
        for (AudioApi.Section s : store.sections) if (s.plateId == id) return s;
        return null;
    }

    private static int intParam(Req q, String name) {
        return intParam(q.param(name));
    }

    private static int intParam(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String result(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        return o.toString();
    }
}
