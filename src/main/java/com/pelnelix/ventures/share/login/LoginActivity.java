/*
 * A screenless activity that drives one ShareSDK platform action from its intent extras. onCreate
 * picks the platform by type and registers itself as the action listener. It then either shares
 * params built from the serialized share or asks for the user's profile. The answer comes back
 * through onComplete, onError or onCancel, and each one hands a result to the static listener on
 * the main thread and then finishes. The listener must be set before the activity starts, as
 * LoginUtil.Login does.
 */
package com.pelnelix.ventures.share.login;

import android.app.Activity;
import android.os.Bundle;

import com.pelnelix.ventures.share.bean.TMBaseShare;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.bean.TMPictureShare;
import com.pelnelix.ventures.share.bean.TMTextShare;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Runs one platform action and reports it to the listener set with setLoginListener: "type" 1 to
 * 3 signs in (QQ, WeChat, Weibo), 11 to 15 shares "share_param" (share_type 1 link, 2 text,
 * 3 picture) to WeChat, Moments, QQ, QZone or Weibo. It has no screen of its own and finishes
 * when the platform answers.
 */
public class LoginActivity extends Activity implements PlatformActionListener {

    /**
     * Static, so a caller can set it before the activity exists; one slot serves every instance,
     * and the last setter wins.
     */
    private static LoginUtil.LoginListener loginListener;
    private int type;

    public static void setLoginListener(LoginUtil.LoginListener listener) {
        loginListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0, which has no platform.
        type = getIntent().getIntExtra("type", 0);
        Platform platform = platform(type);
        if (platform == null) {
            // The listener then gets the exception's toString, for example
            // java.lang.IllegalArgumentException: no platform for type 0.
            onError(null, 0, new IllegalArgumentException("no platform for type " + type));
            return;
        }
        platform.setPlatformActionListener(this);
        if (type > 10) {
            platform.share(shareParams(getIntent().getIntExtra("share_type", 0),
                    (TMBaseShare) getIntent().getSerializableExtra("share_param")));
        } else {
            // With a null account, showUser asks for the authorized user's own profile; onComplete
            // then reads it from the platform's PlatformDb.
            platform.showUser(null);
        }
    }

    /**
     * 1 and 13 map to QQ, 2 and 11 to WeChat, 12 to Moments and 14 to QZone; every other value
     * returns null.
     */
    private static Platform platform(int type) {
        switch (type) {
            case 1:
            case 13:
                return new QQ();
            case 2:
            case 11:
                return new Wechat();
            case 12:
                return new WechatMoments();
            case 14:
                return new QZone();
            default:
                return null;
        }
    }

    /**
     * When share_type and the share's class disagree, no branch runs and the params go out with
     * nothing set.
     */
    private static Platform.ShareParams shareParams(int shareType, TMBaseShare share) {
        Platform.ShareParams params = new Platform.ShareParams();
        if (shareType == 1 && share instanceof TMLinkShare) {
            TMLinkShare link = (TMLinkShare) share;
            params.setShareType(Platform.SHARE_WEBPAGE);
            params.setTitle(link.getTitle());
            params.setText(link.getDescription());
            params.setUrl(link.getUrl());
            params.setImageUrl(link.getThumb());
        } else if (shareType == 2 && share instanceof TMTextShare) {
            params.setShareType(Platform.SHARE_TEXT);
            params.setText(((TMTextShare) share).getContent());
        } else if (shareType == 3 && share instanceof TMPictureShare) {
            params.setShareType(Platform.SHARE_IMAGE);
            params.setImagePath(((TMPictureShare) share).getContent());
        }
        return params;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        HashMap<String, Object> data = new HashMap<>();
        if (type <= 10) {
            PlatformDb db = platform.getDb();
            data.put("uid", db.getUserId());
            data.put("type", type);
            data.put("member_name", db.getUserName());
            data.put("head_pic", db.getUserIcon());
            // Only "f" gives 2; any other gender, null included, gives 1.
            data.put("sex", "f".equals(db.getUserGender()) ? 2 : 1);
            if (type == 2) {
                data.put("openid", db.get("openid"));
            }
        } else if (res != null) {
            // For a share, the platform's own result map passes through as it is; a null map
            // leaves data empty.
            data.putAll(res);
        }
        // The platform may answer off the main thread, so the listener call and finish are posted
        // to the main thread.
        runOnUiThread(() -> {
            if (loginListener != null) loginListener.onComplete(type, data);
            finish();
        });
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        runOnUiThread(() -> {
            if (loginListener != null) loginListener.onError(type, String.valueOf(throwable));
            finish();
        });
    }

    @Override
    public void onCancel(Platform platform, int action) {
        runOnUiThread(() -> {
            if (loginListener != null) loginListener.onCancel(type);
            finish();
        });
    }
}
