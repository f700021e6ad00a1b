// H5 pages of the replacement app server (stubs/server) that the Kotlin app opens in its web views:
// /bpmoc-h5 (article share page), /articleDetailsPage, /topic, /videoPreview, /userAgreement,
// /privacyPolicy. Plain HTML built from the Store.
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
                + esc(m.pushTime) + "</p>" + video + "<div class=\"content\">" + (m.content == null ? "" : m.content) + "</div>");
    }

    /** A topic (type "2") or a column (other types) with links to its manuscripts, newest first. */
    private String topic(int id, boolean isTopic) {
        Topic t = isTopic ? store.topic(id) : null;
        Column c = isTopic ? null : store.column(id);
        if (t == null && c == null) return null;
        String name = t != null ? t.topicName : c.columnName, desc = t != null ? t.desc : c.desc;
        StringBuilder list = new StringBuilder();
        store.manuscripts.stream().filter(m -> isTopic ? m.topicIds.contains(id) : m.columnId == id)
                .sorted(Comparator.comparing((Manuscript m) -> String.valueOf(m.pushTime)).reversed())
                .forEach(m -> list.append("<li><a href=\"/bpmoc-h5?id=").append(m.id).append("\">").append(esc(m.title))
                        .append("</a> <span class=\"meta\">").append(esc(m.pushTime)).append("</span></li>"));
        return html(name, "<h1>" + esc(name) + "</h1><p>" + esc(desc) + "</p><ul>" + list + "</ul>");
    }

    private String liveRoom(LiveRoom r) {
        if (r == null) return null;
        StringBuilder info = new StringBuilder();
        r.infoList.forEach(i -> info.append("<li>").append(esc(i.get("createTime"))).append(" ").append(esc(i.get("content"))).append("</li>"));
        return html(r.title, "<h1>" + esc(r.title) + "</h1><p class=\"meta\">" + esc(r.typeName) + " · " + esc(r.startTime) + " - "
                + esc(r.endTime) + "</p><p>" + esc(r.desc) + "</p><ul>" + info + "</ul>");
    }

    private String text(String key) {
        return store.config.has(key) && !store.config.get(key).isJsonNull() ? store.config.get(key).getAsString() : "";
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title><style>.meta{color:#999}</style></head><body>" + body + "</body></html>";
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
