// The audio and media-album calls of the old app version on the replacement app server (stubs/server): the
// fcvideo plate list (tabs), a plate's first page (sub-plates with their items), album (theme) headers and
// track lists, one video's or audio's details for a member, likes, favourites and comments, over one store
// seeded from audio.json; and the audio files the tracks point to, under /audio/ (WAV, silence of the
// track's length). One AudioApi per server (of(server)).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import stubserver.StubServer.Req;

/**
 * Keeps one in-memory store per server, filled by Gson from the seed after every "{base}" is
 * replaced by the server's base URL, and answers each handled path from it under the object's
 * lock. serve sends audio paths to file, which builds a silent WAV sized from the matching track's
 * seconds; it sends the two component pages to page and all other paths to handle, which switches
 * on the lower-cased path. Likes, favourites and comments change only the lists in memory and
 * share one id counter that starts at 1000. item adds a member's like and favourite ids and the
 * comment count to each video.
 */
public final class AudioApi {
    static final Path SEED = Paths.get(System.getProperty("stubserver.audiodata", "stubs/server/audio.json"));
    private static final Gson GSON = new Gson();
    private static final Map<StubServer, AudioApi> APIS = new WeakHashMap<>();

    /** A tab of the plate list; type 1 = audio, 0 = video (asked with no type). */
    public static class Plate {
        public int plate_id, template_id, is_component, type, other_plate_id;
        public String plate_name, component_id;
    }

    /** A sub-plate of a tab's first page, listing videos (or albums) by id. */
    public static class Section {
        public int plate_id, plateId, showTitle, showLine;
        public String plateName, icon, backColor, style, limit;
        public List<Integer> items = new ArrayList<>();
    }

    public static class Theme {
        public int theme_id, type, is_reprint;
        public String theme_name, creator, description, theme_img;
        public List<Integer> videos = new ArrayList<>();
    }

    /** A video (type 1), an audio (type 2) or an album card (type 3, theme_id). */
    public static class Video {
        public int video_id, type, theme_id, default_scan_num, scan_num, default_thumbs_up_num, thumbs_up_num,
                information_count, is_comment;
        public String video_title, video_intro, thumbnail, video_src, video_time, time;
        /** The video tab's fields (VideoApi): plate, cover, share page, row style, ads (is_adv, data). */
        public int plate_id, plate_video_id, is_reprint, is_adv;
        public String video_img, share_url, style;
        public JsonArray data;
        /** Length of the served audio file in seconds. */
        public int seconds = 3;
    }

    public static class Like {
        public int like_id, video_id, member_id;
    }

    public static class Star {
        public int star_id, video_id, member_id;
        public String src;
    }

    public static class Comment {
        public int comment_id, video_id, member_id, child_count, like_count, like_id;
        public String member_nickname, head_pic, comment_content, comment_time, pid;
    }

    public List<Plate> plates = new ArrayList<>();
    public List<Section> sections = new ArrayList<>();
    public List<Theme> themes = new ArrayList<>();
    public List<Video> videos = new ArrayList<>();
    public List<Like> likes = new ArrayList<>();
    public List<Star> stars = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    private transient int lastId = 1000;

    public static synchronized AudioApi of(StubServer server) {
        return APIS.computeIfAbsent(server, s -> load(SEED, s.baseUrl()));
    }

    static AudioApi load(Path seed, String baseUrl) {
        try {
            String text = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8).replace("{base}", baseUrl);
            return GSON.fromJson(text, AudioApi.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static boolean handles(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        return p.equals("/fcvideo/plate/platelist") || p.equals("/fcvideo/api/getindexlist")
                || p.equals("/fcvideo/theme/themeinfofront") || p.equals("/fcvideo/theme_video/listsfront")
                || p.equals("/fcvideo/video/videoinfofront") || p.startsWith("/fcvideo/videolike/")
                || p.startsWith("/fcvideo/videostar/") || p.equals("/fcvideo/comment/commentlist")
                || p.equals("/fcvideo/comment/addcomment") || p.startsWith("/audio/")
                || p.equals("/application/tvradio/h5/gblist.html") || p.equals("/application/tvradio/h5/tvlist.html");
    }

    public synchronized Video video(int id) {
        for (Video v : videos) if (v.video_id == id) return v;
        return null;
    }

    /** Answers a handled path: an audio file, or the JSON reply. */
    void serve(String path, Req q, HttpExchange ex) throws IOException {
        byte[] body;
        String type = "application/json;charset=utf-8";
        if (path.startsWith("/audio/")) {
            body = file(path.substring("/audio/".length()));
            type = "audio/wav";
        } else if (path.startsWith("/application/")) {
            boolean radio = path.endsWith("gbList.html");
            body = page(radio ? "广播" : "电视", radio ? new String[]{"新闻广播 FM 98.5", "交通广播 FM 101.2", "音乐广播 FM 89.6"}
                    : new String[]{"新闻综合频道", "都市频道", "影视频道"}).getBytes(StandardCharsets.UTF_8);
            type = "text/html;charset=utf-8";
        } else {
            body = handle(path, q).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : type);
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) ex.getResponseBody().write(body);
    }

    /** An audio file: a mono 8 kHz 8-bit WAV of silence as long as its track, or null. */
    synchronized byte[] file(String name) {
        for (Video v : videos) {
            if (v.video_src != null && v.video_src.endsWith("/audio/" + name)) return wav(v.seconds);
        }
        return null;
    }

    synchronized String handle(String path, Req q) {
        int member = intParam(q, q.param("member_id") != null ? "member_id" : "login_member_id");
        switch (path.toLowerCase(Locale.ROOT)) {
            case "/fcvideo/plate/platelist": {
                String type = q.param("type");
                List<Plate> out = new ArrayList<>();
                for (Plate p : plates) if (String.valueOf(p.type).equals(type == null ? "0" : type)) out.add(p);
                return result(200, "ok", GSON.toJsonTree(out));
            }
            case "/fcvideo/api/getindexlist": {
                JsonArray list = new JsonArray();
                for (Section s : sections) {
                    if (s.plate_id != intParam(q, "plate_id")) continue;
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
                    JsonArray items = new JsonArray();
                    for (int id : s.items) if (video(id) != null) items.add(item(video(id), member));
                    plate.add("videoItemList", items);
                    list.add(plate);
                }
                JsonObject out = new JsonObject();
                out.add("videoPlateList", list);
                return out.toString();
            }
            case "/fcvideo/theme/themeinfofront": {
                Theme t = theme(intParam(q, "theme_id"));
                if (t == null) return result(404, "专辑不存在", null);
                JsonObject head = GSON.toJsonTree(t).getAsJsonObject();
                head.remove("videos");
                return result(200, "ok", head);
            }
            case "/fcvideo/theme_video/listsfront": {
                Theme t = theme(intParam(q, "theme_id"));
                int size = Math.max(1, intParam(q, "limt")), page = Math.max(1, intParam(q, "page"));
                JsonArray items = new JsonArray();
                if (t != null) {
                    for (int i = (page - 1) * size; i < Math.min(t.videos.size(), page * size); i++) {
                        if (video(t.videos.get(i)) != null) items.add(item(video(t.videos.get(i)), member));
                    }
                }
                JsonObject rep = new JsonObject();
                rep.addProperty("ret", true);
                rep.add("data", items);
                return result(200, "ok", rep);
            }
            case "/fcvideo/video/videoinfofront": {
                Video v = video(intParam(q, "video_id"));
                return v == null ? result(404, "视频不存在", null) : result(200, "ok", item(v, member));
            }
            case "/fcvideo/videolike/addlike": {
                Video v = video(intParam(q, "video_id"));
                if (v == null) return result(404, "视频不存在", null);
                if (member == 0 || like(v.video_id, member) != null) return result(400, "已点赞", null);
                Like l = new Like();
                l.like_id = ++lastId;
                l.video_id = v.video_id;
                l.member_id = member;
                likes.add(l);
                v.thumbs_up_num++;
                JsonObject data = new JsonObject();
                data.addProperty("like_id", String.valueOf(l.like_id));
                return result(200, "点赞成功", data);
            }
            case "/fcvideo/videolike/deletelike": {
                Like l = like(intParam(q, "video_id"), member);
                if (l == null) return result(404, "未点赞", new JsonArray());
                likes.remove(l);
                video(l.video_id).thumbs_up_num--;
                return result(200, "取消成功", new JsonArray());
            }
            case "/fcvideo/videostar/addstar": {
                Video v = video(intParam(q, "video_id"));
                if (v == null || member == 0) return result(400, "收藏失败", null);
                Star s = star(v.video_id, member);
                if (s == null) {
                    s = new Star();
                    s.star_id = ++lastId;
                    s.video_id = v.video_id;
                    s.member_id = member;
                    s.src = q.param("src");
                    stars.add(s);
                }
                JsonObject data = new JsonObject();
                data.addProperty("starId", String.valueOf(s.star_id));
                return result(200, "收藏成功", data);
            }
            case "/fcvideo/videostar/deletestar": {
                Star s = star(intParam(q, "video_id"), member);
                if (s == null) return result(404, "未收藏", null);
                stars.remove(s);
                return result(200, "取消成功", null);
            }
            case "/fcvideo/comment/commentlist": {
                List<Comment> of = new ArrayList<>();
                for (int i = comments.size() - 1; i >= 0; i--) if (comments.get(i).video_id == intParam(q, "video_id")) of.add(comments.get(i));
                int size = Math.max(1, intParam(q, "page_size")), page = Math.max(1, intParam(q, "index"));
                JsonObject data = new JsonObject();
                data.add("list", GSON.toJsonTree(of.subList(Math.min(of.size(), (page - 1) * size), Math.min(of.size(), page * size))));
                return result(200, "ok", data);
            }
            case "/fcvideo/comment/addcomment": {
                Video v = video(intParam(q, "video_id"));
                String content = q.param("comment_content");
                if (v == null || member == 0 || content == null || content.trim().isEmpty()) return result(400, "评论失败", null);
                Comment c = new Comment();
                c.comment_id = ++lastId;
                c.video_id = v.video_id;
                c.member_id = member;
                c.member_nickname = "用户" + member;
                c.comment_content = content;
                c.pid = q.param("pid");
                c.comment_time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date());
                comments.add(c);
                return result(200, "评论成功", null);
            }
            default:
                return result(404, "no such path", null);
        }
    }

    private Theme theme(int id) {
        for (Theme t : themes) if (t.theme_id == id) return t;
        return null;
    }

    private Like like(int videoId, int member) {
        for (Like l : likes) if (l.video_id == videoId && l.member_id == member) return l;
        return null;
    }

    private Star star(int videoId, int member) {
        for (Star s : stars) if (s.video_id == videoId && s.member_id == member) return s;
        return null;
    }

    /** A video as the app reads it: counts, and the member's like and favourite ids (0 = none). */
    private JsonObject item(Video v, int member) {
        JsonObject o = GSON.toJsonTree(v).getAsJsonObject();
        o.remove("seconds");
        Like l = like(v.video_id, member);
        Star s = star(v.video_id, member);
        o.addProperty("like_id", l == null ? 0 : l.like_id);
        o.addProperty("star_id", s == null ? 0 : s.star_id);
        int count = 0;
        for (Comment c : comments) if (c.video_id == v.video_id) count++;
        o.addProperty("comment_count", count);
        return o;
    }

    /** The radio or TV page the audio tab's component pages open: the stations. */
    private static String page(String title, String[] stations) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h1>").append(title).append("</h1><ul>");
        for (String s : stations) html.append("<li>").append(s).append("</li>");
        return html.append("</ul></body></html>").toString();
    }

    private static byte[] wav(int seconds) {
        int rate = 8000, samples = rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++) b.put((byte) 0x80);
        return b.array();
    }

    private static int intParam(Req q, String name) {
        try {
            return (int) Double.parseDouble(q.param(name));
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
