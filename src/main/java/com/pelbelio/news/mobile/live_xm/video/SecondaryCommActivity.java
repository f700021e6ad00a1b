/*
 * Shows the replies under one comment in a bottom-anchored window and loads them from one of two
 * endpoints depending on platId. The user can delete or report replies, or open VideoDYinDialog to
 * add one. Each request runs on the io scheduler, is observed on the main thread and is stored in
 * mDisposables, which onDestroy clears. Additions and deletions update isAddComment and
 * numChangeType. retuenData returns both to the caller when the window is closed by the close
 * icon, the header or the back key. A login listener refreshes the matrix id the adapter uses.
 */
package com.pelbelio.news.mobile.live_xm.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelbelio.news.mobile.base.entity.APIResult;
import com.pelbelio.news.mobile.base.rep.VideoCommentResult;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.adapter.VideoCommentAdapter;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.util.ServerConfig;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMLoginManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SecondaryCommActivity extends TMActivity implements View.OnClickListener {

    private VideoCommentAdapter videoCommentAdapter;
    private ImageView img_close_child;

    private RecyclerView mRecyclerView;
    private int videoId;
    private String mCommentId;
    private int platId;
    private int pid;
    private FrameLayout frame_head;
    private LinearLayout linear_bottom;
    /**
     * Handed to the adapter in onCreate and refilled in place by getSecondComment, followed by
     * notifyDataSetChanged.
     */
    private List<VideoCommentResult.ListBean> listSecondComment = new ArrayList<>();
    /**
     * Set after any successful add or delete; it alone decides whether retuenData sets a result.
     */
    private boolean isAddComment = false;
    private Disposables mDisposables = new Disposables();
    /**
     * Net reply change sent as num_change: each add counts +1 and each delete -1, so two adds and
     * one delete give 1. A net 0 is still sent once isAddComment is set.
     */
    private int numChangeType = 0;
    private int matrixId;
    private int videoMatrixId;

    /**
     * Registered in onCreate and unregistered in onDestroy; after a login it refetches the matrix
     * id and passes it to the adapter.
     */
    private TMLoginManager.OnLoginListener onLoginListener = new TMLoginManager.OnLoginListener() {
        @Override
        public void onLogin() {
            loadMatrixId();
        }

        @Override
        public void onLogout() {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_dy_second_comm);

        img_close_child = findViewById(R.id.img_close_child);
        mRecyclerView = findViewById(R.id.second_comm_recycler);
        frame_head = findViewById(R.id.frame_head);
        linear_bottom = findViewById(R.id.linear_bottom);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));


        // Missing int extras default to 0, and a platId of 0 selects the getVideoComments branch
        // in getSecondComment and the matrix branch below.
        videoId = getIntent().getIntExtra("videoId", 0);
        mCommentId = getIntent().getStringExtra("commentId");
        platId = getIntent().getIntExtra("platId", 0);
        pid = getIntent().getIntExtra("pid", 0);
        videoMatrixId = getIntent().getIntExtra("video_matrixId", 0);
        matrixId = getIntent().getIntExtra("matrix_id", 0);

        TMLoginManager.registerLoginChangeListener(onLoginListener);

        videoCommentAdapter = new VideoCommentAdapter(listSecondComment, this, false, true);
        // With a positive platId the adapter gets 0 as matrix entry and no matrix id; otherwise it
        // gets the video's matrix id and the user's.
        if (platId > 0) {
            videoCommentAdapter.setMatrixComein(0);
        } else {
            videoCommentAdapter.setMatrixComein(videoMatrixId);
            videoCommentAdapter.setMatrixId(matrixId);
        }
        videoCommentAdapter.setDeleteComment(bean -> {
            deleteComment(bean);
        });

        videoCommentAdapter.setOnReportListener((reason, bean) -> {
            report(bean, reason, videoCommentAdapter);
        });
        mRecyclerView.setAdapter(videoCommentAdapter);
        getSecondComment();

        img_close_child.setOnClickListener(this);
        frame_head.setOnClickListener(this);
        linear_bottom.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The close icon and the header both leave through retuenData, so the result is set before
        // finishing.
        if (id == R.id.img_close_child || id == R.id.frame_head) {
            retuenData();
        } else if (id == R.id.linear_bottom) {
            Intent intent_video_dy = new Intent(this, VideoDYinDialog.class);
            intent_video_dy.putExtra("videoId", videoId);
            intent_video_dy.putExtra("commentId", mCommentId);
            intent_video_dy.putExtra("platId", platId);
            intent_video_dy.putExtra("pid", pid);
            // Request code 10012 must match the check in onActivityResult, which also expects
            // result code 100012.
            startActivityForResult(intent_video_dy, 10012);
        }
    }

    private void report(VideoCommentResult.ListBean bean, String content, VideoCommentAdapter videoCommentAdapter) {
        TMUser user = TMSharedPUtil.getTMUser(this);
        // With no logged-in member the report is never sent, but the reply is still removed
        // locally and the success toast is shown.
        if (user == null || user.getMember_id() == 0) {
            reportSucceed(bean, content, videoCommentAdapter);
            return;
        }
        // The reported type follows the adapter's matrix id: any positive value gives "fcmatrix",
        // otherwise "fcvideo".
        String matrixOrFcType = videoCommentAdapter.matrixId > 0 ? "fcmatrix" : "fcvideo";
        Disposable d = Api.getInstance()
                .service
                .report(user.getMember_id(), user.getMember_name(), bean.getComment_id(),
                        bean.getComment_content(), bean.getMember_id(), bean.getMember_nickname(),
                        matrixOrFcType,
                        content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> reportSucceed(bean, content, videoCommentAdapter), Throwable::printStackTrace);
        mDisposables.add(d);
    }

    private void reportSucceed(VideoCommentResult.ListBean bean, String content, VideoCommentAdapter videoCommentAdapter) {
        // The reason "不想看到此评论" toasts "已屏蔽" and any other reason toasts "举报成功"; either way the
        // reply is removed from the adapter.
        ToastUtil.showToast("不想看到此评论".equals(content) ? "已屏蔽" : "举报成功");
        videoCommentAdapter.removeComment(bean);
    }

    private void deleteComment(VideoCommentResult.ListBean bean) {
        TMUser user = CommonUtils.toLogin(this);
        if (user == null) {
            return;
        }

        // Deletion proceeds when the video's matrix id equals the user's matrix id, or when the
        // user wrote the reply; either condition is enough.
        if (videoMatrixId != matrixId && user.getMember_id() != bean.getMember_id()) {
            ToastUtil.showToast("没有删除该评论的权限");
            return;
        }

        Disposable d = Api.getInstance().service.deleteComment(bean.getComment_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            ToastUtil.showToast("删除成功");
                            isAddComment = true;
                            numChangeType--;
                            // The thread is reloaded from the server instead of removing just the
                            // row, so the list matches the server after the delete.
                            getSecondComment();
                        },
                        Throwable::printStackTrace);
        mDisposables.add(d);
    }

    private void retuenData() {
        // With no change no result is set, so the caller gets the default cancelled result.
        if (isAddComment) {
            Intent intent = new Intent();
            intent.putExtra("commentId", mCommentId);
            intent.putExtra("num_change", numChangeType);
            setResult(100013, intent);
        }
        this.finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back goes through retuenData first, so the result is set before the default key handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            retuenData();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is made transparent, pinned to the bottom, full width and only as tall as its
        // content each time the activity becomes visible.
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void getSecondComment() {
        Disposable disposable;
        TMUser user = TMSharedPUtil.getTMUser(this);
        int memberId;

        // A positive platId uses the map endpoint keyed by comment_id; otherwise replies are
        // fetched by video id and pid. Both ask for page 1 with a page size of 9999999, so one
        // page holds the whole thread.
        if (platId > 0) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("index", 1);
            map.put("page_size", 9999999);
            map.put("comment_id", mCommentId);
            map.put("video_id", videoId);
            map.put("status", 1);

            // login_member_id is added only for a logged-in member, while the other branch always
            // sends a member id, using 0 when nobody is logged in.
            if (user != null && user.getMember_id() != 0) {
                memberId = user.getMember_id();
                map.put("login_member_id", memberId);
            }

            disposable = Api.getInstance()
                    .service
                    .getSecondVideoComment(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<APIResult<VideoCommentResult>>() {
                                   @Override
                                   public void accept(APIResult<VideoCommentResult> result) throws Exception {
                                       Log.e("result", result.getData().toString());

                                       // Clearing before addAll replaces the rows instead of
                                       // appending, so reloads after an add or delete don't
                                       // duplicate replies.
                                       listSecondComment.clear();
                                       listSecondComment.addAll(result.getData().getList());

                                       videoCommentAdapter.notifyDataSetChanged();
                                   }
                               }, new Consumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable throwable) throws Exception {
                                       Log.e("test", "onError");
                                       throwable.printStackTrace();
                                   }
                               }

                    );
        } else {
            if (user != null && user.getMember_id() != 0) {
                memberId = user.getMember_id();
            } else {
                memberId = 0;
            }
            disposable = Api.getInstance().service
                    .getVideoComments(videoId, pid, memberId, 1, 9999999)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            resp -> {
                                listSecondComment.clear();
                                listSecondComment.addAll(resp.listBeanList);
                                videoCommentAdapter.notifyDataSetChanged();
                            },
                            throwable -> {
                                throwable.printStackTrace();
                            }
                    );
        }
        mDisposables.add(disposable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request and result code pair counts as an added reply; other results leave the
        // count unchanged.
        if (requestCode == 10012 && resultCode == 100012) {
            isAddComment = true;
            numChangeType++;
            getSecondComment();
        }
    }

    private void loadMatrixId() {
        Disposable disposable = Api.getInstance()
                .service
                .getMatrixId(ServerConfig.getUserId(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                            // Also stored in the field, so later delete checks compare
                            // videoMatrixId against the refreshed id.
                            matrixId = resp.dataResp.matrix_id;
                            if (videoCommentAdapter != null) {
                                videoCommentAdapter.setMatrixId(matrixId);
                                videoCommentAdapter.notifyDataSetChanged();
                            }
                        }
                        , throwable -> throwable.printStackTrace());
        mDisposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; the disposables added by every request method
        // are cleared before the activity is torn down.
        TMLoginManager.unregisterLoginChangeListener(onLoginListener);
        mDisposables.clear();
        super.onDestroy();
    }
}
