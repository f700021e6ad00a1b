/*
 * Reads follow as the account's current state: 1 means already followed, so the call cancels, and
 * any other value follows. Both branches run the request on the io scheduler and call back on the
 * main thread, and only code 200 counts as success. A non-200 code passes the server's msg to
 * onFail. A network or HTTP error passes NetDataUtil's readable message. The subscription is not
 * returned, so it cannot be cancelled and callBack is called even after its screen has closed.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.network.NetDataUtil;
import com.pelnelix.ventures.tm_qing_news.pojo.MatrixListInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Follows a matrix account, or unfollows it when follow is 1 (fcmatrix/api/followMatrix and
 * cancelFollowMatrix). A follow hands back the account as it is now; an unfollow hands back null.
 */
public class MatrixAttentUtils {

    /**
     * Exactly one of the two methods is called per request, always on the main thread.
     */
    public interface FollowCallBack {
        void onSucc(MatrixListInfo info, String msg);

        void onFail(String msg);
    }

    public static void followOrCancel(int matrixId, int memberId, int follow, FollowCallBack callBack) {
        if (follow == 1) {
            Api.getInstance().service.cancelFollowMatrix(matrixId, memberId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (result.code == 200) {
                            // The success message is a fixed text, not the server's msg.
                            callBack.onSucc(null, "已取消关注");
                        } else {
                            callBack.onFail(result.msg);
                        }
                    }, e -> callBack.onFail(NetDataUtil.getMessage(e)));
        } else {
            Api.getInstance().service.followMatrix(matrixId, memberId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (result.code == 200) {
                            // data is whatever the server returned under that key; Gson leaves it
                            // null when the key is missing.
                            callBack.onSucc(result.data, "关注成功");
                        } else {
                            callBack.onFail(result.msg);
                        }
                    }, e -> callBack.onFail(NetDataUtil.getMessage(e)));
        }
    }
}
