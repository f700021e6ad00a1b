// Stand-in for ShareSDK (cn.sharesdk, not served): a share target, known by its name. This stand-in
// cannot reach any platform's client app, so sharing and signing in end the way the service ends
// them when the client is not installed: the listener hears onError (on the main thread, after the
// call has returned).
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    /** What to share: its kind (SHARE_*) and content. */
    public static class ShareParams extends HashMap<String, Object> {
        public void setShareType(int shareType) {
            put("shareType", shareType);
        }

        public void setTitle(String title) {
            put("title", title);
        }

        public void setText(String text) {
            put("text", text);
        }

        public void setUrl(String url) {
            put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            put("imagePath", imagePath);
        }
    }

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** The signed-in user's data (empty: no sign-in succeeds here). */
    public PlatformDb getDb() {
        return db;
    }

    public void share(ShareParams params) {
        // params is ignored here; ShareSDK's share sends their content to the platform.
        clientMissing(ACTION_SHARE);
    }

    /** Signs in and fetches the user's data (account: another user's, or null for one's own). */
    public void showUser(String account) {
        clientMissing(ACTION_USER_INFOR);
    }

    private void clientMissing(final int action) {
        final PlatformActionListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() ->
                target.onError(this, action, new IllegalStateException(getName() + " client is not installed")));
    }
}
