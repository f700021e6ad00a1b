/*
 * Keeps the app's server session in step with the local user login. The singleton is built on the
 * first getInstance call. Building it registers a SystemLoginListener with TMLoginManager and runs
 * checkLogin once. When a stored user with a member code and app name exists but ServerMessage
 * holds no token, goLogin posts that user to the login endpoint. A success response stores the
 * token, notifies registered CommonLoginListeners and saves the operation user. cancellation needs
 * that token, so without one it logs in first with isCancellation set, and its outcome arrives as
 * a CancellationEvent on the EventBus.
 */
package com.pelnelix.ventures.server;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.server.common.ServerMessage;
import com.pelnelix.ventures.server.event.CancellationEvent;
import com.pelnelix.ventures.server.server.CommonServerModelImpl;
import com.pelnelix.ventures.server.server.CommonServerUrlConfig;
import com.pelnelix.ventures.tools.TMLoginManager;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ServerManager {
    /**
     * volatile, so with the double-checked lock in getInstance no thread sees a partly built
     * instance.
     */
    private static volatile ServerManager serverManager = null;
    /**
     * Listeners told about server login and logout; registerLoginChangeListener keeps each one in
     * the list at most once.
     */
    private List<CommonLoginListener> mCommonLoginChangeListenerList;

    /**
     * The application context is held rather than the caller's, so this long-lived singleton does
     * not keep an Activity alive.
     */
    private Context mContext;

    Gson gson = new Gson();

    private SystemLoginListener loginListener;

    private ServerManager(Context context) {
        mContext = context.getApplicationContext();
        loginListener = new SystemLoginListener();
        mCommonLoginChangeListenerList = new LinkedList();
        TMLoginManager.registerLoginChangeListener(loginListener);
        Log.i("登录", "检查登录 ");
        // The first getInstance call can therefore start a network login.
        checkLogin(false);
    }

    /**
     * The context only matters on the first call; later calls return the existing instance and
     * ignore it.
     */
    public static ServerManager getInstance(Context context) {
        Log.i("登录", "获取serverManager");
        if (null == serverManager) {
            Log.i("登录", "serverManager 为空");
            synchronized (ServerManager.class) {
                if (null == serverManager) {
                    serverManager = new ServerManager(context);
                }
            }
        }
        return serverManager;
    }

    /**
     * With no stored user or an empty member code, the token is cleared and nothing is sent. With
     * a member code and app name but no token, a login starts. When a token already exists,
     * nothing happens.
     */
    private void checkLogin(boolean isCancellation) {
        TMUser mUser = TMSharedPUtil.getTMUser(mContext);
        if (mUser != null && !TextUtils.isEmpty(mUser.getMember_code())) {
            //有应用名且尚无服务端token时才去登录
            if (!TextUtils.isEmpty(mUser.getAppName()) && TextUtils.isEmpty(ServerMessage.getServerToken())) {
                Log.i("登录", "需要登录");
                goLogin(isCancellation);
            }
        } else {
            ServerMessage.clearShopToken();
        }
        TMLoginManager.registerLoginChangeListener(loginListener);
    }

    public void goLogin() {
        goLogin(false);
    }

    /**
     * The user is read again from shared preferences on every call, and
     * CommonServerUrlConfig.BASE_URL is what the server receives as the domain field.
     */
    public void goLogin(boolean isCancellation) {
        TMUser tmUser = TMSharedPUtil.getTMUser(mContext);
        CommonServerModelImpl.getInstance(mContext).login(tmUser,
                CommonServerUrlConfig.BASE_URL,
                new RxStringCallback() {
                    @Override
                    public void onNext(Object tag, String response) {
                        Log.i("登录", "onResume: " + 333);
                        JsonObject jsonObject = gson.fromJson(response,
                                JsonObject.class);
                        Log.i("登录结果", "收到登录响应");
                        // A response without error_code leaves it at 0, which is not 22000, so it
                        // counts as a failure with an empty message.
                        String error_message = "";
                        if (jsonObject != null && jsonObject.has("error_message")) {
                            error_message = jsonObject.get("error_message").getAsString();
                        }

                        int error_code = 0;
                        if (jsonObject != null && jsonObject.has("error_code")) {
                            error_code = jsonObject.get("error_code").getAsInt();
                        }

                        // Any code other than 22000 is a failure. For example,
                        // {"error_code":1,"error_message":"x"} stores "x" through setLoginMessage,
                        // saves no token and skips any pending cancellation.
                        if (error_code != 22000) {
                            ServerMessage.setLoginMessage(error_message);
                            return;
                        }
                        Log.i("登录结果1", "登录成功");

                        // Without a result object nothing is stored, and a pending cancellation
                        // does not run.
                        if (jsonObject.has("result")) {
                            JsonObject result = jsonObject.getAsJsonObject("result");
                            Log.i("登录QQQQQ", "收到登录结果");
                            TMOperationUser tmOperationUser = gson.fromJson(result.get("user_info"),
                                    TMOperationUser.class);
                            Log.i("登录QQQQQ", "onNext: " + 123456789);
                            // The token is saved before sendLoginMessage, so listeners that read
                            // ServerMessage.getServerToken in onLogin already see it. An empty
                            // token is neither saved nor announced.
                            if (result != null && result.has("token")) {
                                if (!TextUtils.isEmpty(result.get("token").getAsString())) {
                                    String token = result.get("token").getAsString();
                                    Log.i("登录解析token", "已获取token");
                                    ServerMessage.saveShopToken(token);
                                    sendLoginMessage(); //通知已注册的监听者登录成功
                                    tmOperationUser.setToken(token);
                                }
                            }

                            // The picture address is TMServerConfig.BASE_URL joined with the
                            // stored head_pic. For example, a head_pic of "/a.png" becomes the
                            // base followed by "/a.png".
                            tmOperationUser.setUser_pic(TMServerConfig.BASE_URL + TMSharedPUtil.getTMUser(mContext).getHead_pic());
                            ServerMessage.setTmOperationUser(tmOperationUser);
                            // The deferred cancellation runs only after the operation user has
                            // been stored.
                            if (isCancellation) {
                                cancellation();
                            }
                        }
                    }

                    // On cancel or error no login message is set, and a cancellation waiting on
                    // this login posts no event.
                    @Override
                    public void onCancel(Object tag, Throwable e) {

                    }

                    @Override
                    public void onError(Object tag, Throwable e) {
                    }
                });
    }

    /**
     * Both counts start at 0.0. Subscribers get these defaults on error, on cancel, or when the
     * response lacks an object result. Once the request is sent, exactly one CancellationEvent is
     * posted whatever the outcome.
     */
    public void cancellation() {
        LinkedTreeMap<String, Object> map = new LinkedTreeMap<>();
        map.put("account_delete", 0.0);
        map.put("order_delete", 0.0);

        CancellationEvent cancellationEvent = new CancellationEvent();
        if (!TextUtils.isEmpty(ServerMessage.getServerToken())) {
            CommonServerModelImpl.getInstance(mContext).cancellation(ServerMessage.getServerToken(), new RxStringCallback() {
                @Override
                public void onNext(Object tag, String response) {
                    Log.i(TAG, "onNext: " + response);
                    JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                    int error_code = -1;
                    if (jsonObject != null && jsonObject.has("error_code")) {
                        error_code = jsonObject.get("error_code").getAsInt();
                    }

                    // Server values replace the defaults. For example,
                    // {"result":{"account_delete":1,"order_delete":0}} gives a map of 1.0 and 0.0.
                    if (jsonObject != null && jsonObject.has("result")) {
                        if (jsonObject.get("result").isJsonObject()) {
                            JsonObject result = jsonObject.get("result").getAsJsonObject();
                            map.put("account_delete", result.get("account_delete").getAsDouble());
                            map.put("order_delete", result.get("order_delete").getAsDouble());
                        }
                    }
                    cancellationEvent.setMap(map);
                    EventBus.getDefault().post(cancellationEvent);
                }

                @Override
                public void onError(Object tag, Throwable e) {
                    cancellationEvent.setMap(map);
                    EventBus.getDefault().post(cancellationEvent);
                }

                @Override
                public void onCancel(Object tag, Throwable e) {
                    cancellationEvent.setMap(map);
                    EventBus.getDefault().post(cancellationEvent);
                }
            });
        } else checkLogin(true);

    }

    /**
     * A new listener is told the current state at once, based only on whether a token exists.
     * Registering the same listener again repeats that notice but does not add a duplicate.
     */
    public void registerLoginChangeListener(CommonLoginListener listener) {
        if (TextUtils.isEmpty(ServerMessage.getServerToken())) {
            //未登录，通知监听者已退出登录
            listener.onLogout();
        } else {
            //已经登录，通知监听者登录成功
            listener.onLogin();
        }
        if (!mCommonLoginChangeListenerList.contains(listener)) {
            mCommonLoginChangeListenerList.add(listener);
        }
    }

    /**
     * Removing a listener that was never registered does nothing.
     */
    public void unregisterLoginChangeListener(CommonLoginListener listener) {
        if (mCommonLoginChangeListenerList.contains(listener)) {
            mCommonLoginChangeListenerList.remove(listener);
        }
    }

    /**
     * Called only from goLogin's success path, after the token has been saved.
     */
    private void sendLoginMessage() {
        if (mCommonLoginChangeListenerList != null && mCommonLoginChangeListenerList.size() > 0) {
            for (CommonLoginListener listener : mCommonLoginChangeListenerList) {
                listener.onLogin();
            }
        }
    }

    private void sendLogoutMessage() {
        if (mCommonLoginChangeListenerList != null && mCommonLoginChangeListenerList.size() > 0) {
            for (CommonLoginListener listener : mCommonLoginChangeListenerList) {
                listener.onLogout();
            }
        }
    }

    /**
     * Bridges TMLoginManager events: a local login starts a server login, and a local logout
     * clears the server token and notifies listeners.
     */
    class SystemLoginListener implements TMLoginManager.OnLoginListener {

        @Override
        public void onLogin() {
            goLogin();
        }

        @Override
        public void onLogout() {
            ServerMessage.clearShopToken();
            sendLogoutMessage(); //通知已注册的监听者退出登录
        }
    }
}
