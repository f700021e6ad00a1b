// H5 pages of the replacement app server (stubs/server) that the Kotlin app opens in its web views:
// /bpmoc-h5 (article share page), /articleDetailsPage, /topic, /videoPreview, /userAgreement,
// /privacyPolicy. Plain HTML built from the Store; also the live rooms' stream playlists under /live/.
package stubserver;

import java.util.Comparator;
import java.util.Map;

import stubserver.Store.*;

final class Pages {
    private final Store store;

    Pages(Store store) {
        this.store = store;
    }

    /** The page for a path below /bpmoc-h5 ("" or "/" is the article share page), or null when there is none. */
    String page(String path, Map<String, String> q) {
        switch (path) {
            case "":
            case "/":
            case "/articleDetailsPage":
                return article(store.manuscript(id(q.get("id"))));
            case "/topic":
                return topic(id(q.get("id")), "2".equals(q.get("type")));
            case "/videoPreview":
                return liveRoom(store.liveRoom(id(q.get("previewkey"))));
            case "/userAgreement":
                return html("用户协议", text("userAgree"));
            case "/privacyPolicy":
                return html("隐私政策", text("privacyAgree"));
            default:
                return null;
        }
    }

    private String article(Manuscript m) {
        if (m == null) return null;
        String video = m.videoUrl == null || m.videoUrl.isEmpty() ? "" : "<video controls src=\"" + esc(m.videoUrl) + "\"></video>";
        return html(m.title, "<h1>" + esc(m.title) + "</h1><p class=\"meta\">" + esc(m.author) + " · " + esc(m.source) + " · "
                + esc(m.pushTime) + "</p>" + video + "<div class=\"content\">" + (m.content == null ? "" : m.content) + "</div>"
                // In the app, a tap on an image opens the app's image viewer through the bridge.
                + "<script>var imgs=document.querySelectorAll('.content img');imgs.forEach(function(img,i){img.onclick=function(){"
                + "if(window.android)android.showWebImage(i,JSON.stringify([].map.call(imgs,function(x){return x.src})))}})</script>");
    }

    /**
     * A topic (type "2") or a column (other types) with links to its manuscripts, newest first. In the app the links
     * open through the bridge: a link manuscript (type "3") as a web page, others as article details.
     */
    private String topic(int id, boolean isTopic) {
        Topic t = isTopic ? store.topic(id) : null;
        Column c = isTopic ? null : store.column(id);
        if (t == null && c == null) return null;
        String name = t != null ? t.topicName : c.columnName, desc = t != null ? t.desc : c.desc;
        StringBuilder list = new StringBuilder();
        store.manuscripts.stream().filter(m -> isTopic ? m.topicIds.contains(id) : m.columnId == id)
                .sorted(Comparator.comparing((Manuscript m) -> String.valueOf(m.pushTime)).reversed())
                .forEach(m -> list.append("<li><a href=\"").append(esc(link(m) ? m.originalLink : "/bpmoc-h5?id=" + m.id))
                        .append("\" onclick=\"if(window.android){android.").append(link(m) ? "startLink" : "startArticleDetails")
                        .append("('").append(esc(js(link(m) ? m.originalLink : String.valueOf(m.id)))).append("');return false}\">").append(esc(m.title))
                        .append("</a> <span class=\"meta\">").append(esc(m.pushTime)).append("</span></li>"));
        return html(name, "<h1>" + esc(name) + "</h1><p>" + esc(desc) + "</p><ul>" + list + "</ul>");
    }

    /** A live room's share page; in the app its link opens the room through the bridge: startPlay(url, id, testUrl). */
    private String liveRoom(LiveRoom r) {
        if (r == null) return null;
        StringBuilder info = new StringBuilder();
        r.infoList.forEach(i -> info.append("<li>").append(esc(i.get("createTime"))).append(" ").append(esc(i.get("content"))).append("</li>"));
        String url = r.url == null ? "" : r.url, testUrl = r.testUrl == null ? "" : r.testUrl;
        return html(r.title, "<h1>" + esc(r.title) + "</h1><p class=\"meta\">" + esc(r.typeName) + " · " + esc(r.startTime) + " - "
                + esc(r.endTime) + "</p><p>" + esc(r.desc) + "</p><ul>" + info + "</ul><a href=\"" + esc(url)
                + "\" onclick=\"if(window.android){android.startPlay('" + esc(js(url)) + "','" + r.id + "','" + esc(js(testUrl))
                + "');return false}\">观看直播</a>");
    }

    /**
     * The HLS playlist of a live room's stream (/live/{id}.m3u8), or null (404) while the room is not live. The
     * stand-in server has no video source, so the playlist of a live room holds no segments yet.
     */
    String stream(String name) {
        LiveRoom r = name.endsWith(".m3u8") ? store.liveRoom(id(name.substring(0, name.length() - 5))) : null;
        long now = System.currentTimeMillis();
        if (r == null || now < AppApi.millis(r.startTime) || now > AppApi.millis(r.endTime)) return null;
        return "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n#EXT-X-MEDIA-SEQUENCE:0\n";
    }

    private String text(String key) {
        return store.config.has(key) && !store.config.get(key).isJsonNull() ? store.config.get(key).getAsString() : "";
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title><style>.meta{color:#999}</style></head><body>" + body + "</body></html>";
    }

    private static boolean link(Manuscript m) {
        return "3".equals(m.manuscriptType) && m.originalLink != null && !m.originalLink.isEmpty();
    }

    /** Text for a single-quoted JavaScript string. */
    private static String js(String s) {
        return s.replace("\\", "\\\\").replace("'", "\\'");
    }

    private static int id(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
