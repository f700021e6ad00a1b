/*
 * Sign-in goes through one static listener slot: Login fills it and then starts LoginActivity with
 * the type extra, and the result arrives later through that listener.
 */
package com.pelnelix.ventures.share.login;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

/**
 * Signs in with a platform (1 QQ, 2 WeChat, 3 Weibo) through LoginActivity, which reports to the
 * listener.
 */
public class LoginUtil {

    public static void Login(int type, Activity activity, LoginListener listener) {
        // Set before startActivity, so the listener is already in place when LoginActivity
        // answers.
        LoginActivity.setLoginListener(listener);
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    public interface LoginListener {
        /** For a sign-in, data has uid, type, member_name, head_pic, sex and (WeChat) openid. */
        void onComplete(int type, HashMap<String, Object> data);

        void onError(int type, String errorMessage);

        void onCancel(int type);
    }
}
