/*
 * Builds each event as an ordered map, serialises it to JSON on the caller's thread and queues the
 * POST on one worker thread. Requests therefore go out in call order and never block the caller. A
 * single process-wide instance holds the app id, the HTTP client and the executor. setUser changes
 * whose userCode is stamped on later events, and every public method except share goes through
 * send.
 */
package com.ixnevex.tmkit.dev.track2;

import android.content.Context;

import com.google.gson.Gson;
import com.ixnevex.tmkit.dev.track2.model.UserInfo;
import com.pelnelix.ventures.config.TMServerConfig;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Behaviour tracking of the media modules: each event (module, action, item id, extra) is sent
 * with the app id and the current member to the app server's track2/collect, one at a time on a
 * background thread. Failures are dropped; tracking never disturbs the screens.
 */
public class Tracker {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Guarded by the class lock in init and getInstance, so two threads can never build two
     * trackers.
     */
    private static Tracker sInstance;

    private final String appId;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * One worker thread, so queued events are sent strictly one after another in the order post
     * was called.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * volatile, so a user set on one thread is seen by event() on another thread without locking.
     */
    private volatile UserInfo user;

    private Tracker(String appId) {
        this.appId = appId;
    }

    /**
     * Only the first call creates the tracker; later calls leave it and its app id unchanged.
     */
    public static synchronized void init(Context context, String appId) {
        if (sInstance == null) {
            sInstance = new Tracker(appId);
        }
    }

    /** The tracker set up by init; one that sends with no app id before that. */
    public static synchronized Tracker getInstance() {
        if (sInstance == null) {
            sInstance = new Tracker(null);
        }
        return sInstance;
    }

    /**
     * Events built after this call carry the new userCode; passing null stops the field from being
     * added.
     */
    public void setUser(UserInfo userInfo) {
        user = userInfo;
    }

    public void like(String module, String id, String extra) {
        send("like", module, id, extra);
    }

    public void disLike(String module, String id, String extra) {
        send("disLike", module, id, extra);
    }

    public void collect(String module, String id, String extra) {
        send("collect", module, id, extra);
    }

    public void disCollect(String module, String id, String extra) {
        send("disCollect", module, id, extra);
    }

    public void showItem(String module, String id, String extra) {
        send("showItem", module, id, extra);
    }

    public void showDetail(String module, String id, String extra) {
        send("showDetail", module, id, extra);
    }

    public void disDetail(String module, String id, String extra) {
        send("disDetail", module, id, extra);
    }

    public void addComment(String module, String id, String extra) {
        send("addComment", module, id, extra);
    }

    public void complaint(String module, String id, String extra) {
        send("complaint", module, id, extra);
    }

    public void playVideo(String module, String id, String extra) {
        send("playVideo", module, id, extra);
    }

    public void stopVideo(String module, String id, String extra) {
        send("stopVideo", module, id, extra);
    }

    public void videoInFull(String module, String id, String extra) {
        send("videoInFull", module, id, extra);
    }

    public void videoOutFull(String module, String id, String extra) {
        send("videoOutFull", module, id, extra);
    }

    /**
     * Carries the common fields plus shareWay, which is added last, so it comes last in the JSON.
     */
    public void share(String module, String id, String shareWay, String extra) {
        Map<String, Object> event = event("share", module, id, extra);
        event.put("shareWay", shareWay);
        post(event);
    }

    private void send(String action, String module, String id, String extra) {
        post(event(action, module, id, extra));
    }

    /**
     * Key order in the LinkedHashMap becomes the field order of the JSON body. time is taken when
     * the event is built on the caller's thread, not when it is sent. For example,
     * showDetail("video", "42", extra) yields appId, action showDetail, module video, id 42,
     * extra, time, and userCode when a user is set.
     */
    private Map<String, Object> event(String action, String module, String id, String extra) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("appId", appId);
        event.put("action", action);
        event.put("module", module);
        event.put("id", id);
        event.put("extra", extra);
        event.put("time", System.currentTimeMillis());
        // Read once so the null check and the value used refer to the same user, even if setUser
        // runs in between.
        UserInfo current = user;
        if (current != null) {
            event.put("userCode", current.userCode);
        }
        return event;
    }

    private void post(Map<String, Object> event) {
        // Serialised before queuing, so later changes to the map or to the user cannot alter what
        // is sent.
        String body = new Gson().toJson(event);
        String url = TMServerConfig.BASE_URL + "/track2/collect";
        // try-with-resources closes the response, which frees the connection. Any exception, from
        // a bad url or the network, is swallowed so the worker goes on to the next event, and
        // error status codes are not looked at.
        executor.execute(() -> {
            try (Response ignored = client.newCall(new Request.Builder().url(url)
                    .post(RequestBody.create(JSON, body)).build()).execute()) {
                // nothing to read
            } catch (Exception e) {
                // tracking is best effort
            }
        });
    }
}
