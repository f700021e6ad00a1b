/*
 * Shows one gallery entry's comments in pages and lets the member post comments and toggle likes.
 * onCreate reads the InformationDetails extra and the type, hooks the footer's load-more to
 * loadData, and starts loadMatrixId and the first loadData. Each request picks the information or
 * theme endpoint by type. loadData asks for the shared page counter and moves it on only when a
 * reply arrives; refreshData sets it back to 1 so the next reply starts the list over. Every
 * subscription goes into one Disposables holder, which onDestroy clears before the superclass
 * teardown.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.CommentsAdapter;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.AddCommentRes;
import com.pelnelix.ventures.tm_qing_news.pojo.BaseResult;
import com.pelnelix.ventures.tm_qing_news.pojo.Comment;
import com.pelnelix.ventures.tm_qing_news.pojo.CommentRes;
import com.pelnelix.ventures.tm_qing_news.pojo.InformationDetails;
import com.pelnelix.ventures.tm_qing_news.ui.dialog.SubCommentsDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The comments of a gallery ("comment_info", an InformationDetails; "comment_type" 1 for an
 * information entry, else a theme entry): paged list, a new comment, likes, and a comment's
 * replies in SubCommentsDialog.
 */
public class TMPhotosCommentsActivity extends TMActivity {
    /**
     * Rows asked for in each request; the totalPage of each reply decides when paging stops.
     */
    private static final int PAGE_SIZE = 10;
    private InformationDetails details;
    private int type;
    /**
     * Next page to request, counted from 1; only a successful reply moves it on, so a failed load
     * asks for the same page again next time.
     */
    private int page = 1;
    /**
     * The member's matrix account, 0 until loadMatrixId's reply arrives, and 0 for good when
     * nobody is signed in; each reply dialog gets the value held at the moment of its click.
     */
    private int matrixId;
    private SmartRefreshLayout refreshLayout;
    private CommentsAdapter adapter;
    private EditText etInput;
    /**
     * Collects every request's Disposable so onDestroy can clear them all at once.
     */
    private final Disposables disposables = new Disposables();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_activity_photos_comments);
        details = getIntent().getParcelableExtra("comment_info");
        // Without the extra, the information endpoints are used.
        type = getIntent().getIntExtra("comment_type", 1);
        // Every request reads details.informationId, so a missing extra ends the screen before any
        // view or request is set up.
        if (details == null) {
            ToastUtils.showToast(this, "参数错误");
            finish();
            return;
        }
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        ImageView back = findViewById(R.id.back);
        TextView title = findViewById(R.id.title);
        CommonUtils.setImageColor(back);
        CommonUtils.setTitleColor(title);
        back.setOnClickListener(this);
        etInput = findViewById(R.id.et_input);
        findViewById(R.id.send).setOnClickListener(this);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Pull-to-refresh is off, so the list only pages at the bottom; a full reload goes through
        // refreshData.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadMore(true);
        // Each load-more asks for whatever page the counter holds at that moment.
        refreshLayout.setOnLoadMoreListener(layout -> loadData());

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentsAdapter(1);
        adapter.setMatrixComeIn(details.matrixId);
        // Each reply click builds a new dialog for that comment, carrying the entry's id, the
        // type, both matrix accounts and the comment's like state.
        adapter.setReplyClickListener((view, comment, position) -> SubCommentsDialog
                .newInstance(comment.commentId, details.informationId, type, comment.likeId, matrixId, details.matrixId, comment.likeCount)
                .show(getSupportFragmentManager(), SubCommentsDialog.class.getName()));
        adapter.setLikeClickListener((view, comment, position) -> like(comment));
        recyclerView.setAdapter(adapter);

        // The two requests run side by side. If the matrix id arrives after the rows,
        // loadMatrixId's notifyDataSetChanged rebinds the rows already shown.
        loadMatrixId();
        loadData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first, then the back and send ids are handled here.
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.send) {
            sendComment();
        }
    }

    /** Reloads the list from its first page, e.g. after replies changed in the dialog. */
    public void refreshData() {
        page = 1;
        // finishLoadMoreWithNoMoreData switched the footer off at the last page, so it has to be
        // switched back on before reloading.
        refreshLayout.setNoMoreData(false);
        loadData();
    }

    private void loadData() {
        int userId = ServerConfig.getUserId(this);
        // type 1 uses the information endpoints and any other value uses the theme endpoints; the
        // last argument is the same in both calls.
        Observable<CommentRes> observable = type == 1
                ? Api.getInstance().service.getCommentList(details.informationId, userId, page, PAGE_SIZE, 1)
                : Api.getInstance().service.getThemeCommentList(details.informationId, userId, page, PAGE_SIZE, 1);
        Disposable disposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // page still holds the number just requested, so the flag is false only for
                    // the first page's reply.
                    adapter.setData(res.page.list, page != 1);
                    page++;
                    // Worked example: with totalPage 3, the third reply raises page to 4, 4 > 3,
                    // and the footer stops. An empty result with totalPage 0 stops it after the
                    // first reply (2 > 0).
                    if (page > res.page.totalPage) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        // Ends the footer's loading state after a 300 ms delay, and more can still
                        // be loaded.
                        refreshLayout.finishLoadMore(300);
                    }
                }, e -> {
                    // Marks the load as failed; page is unchanged, so the next pull repeats the
                    // same request.
                    refreshLayout.finishLoadMore(false);
                    e.printStackTrace();
                });
        disposables.add(disposable);
    }

    /** The member's own matrix account, which may delete comments on its own entries. */
    private void loadMatrixId() {
        int userId = ServerConfig.getUserId(this);
        // A user id of 0 means nobody is signed in: no request is made and matrixId stays 0.
        if (userId == 0) {
            return;
        }
        Disposable disposable = Api.getInstance().service.getMatrixId(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    // A reply without dataResp leaves matrixId and the adapter as they were.
                    if (resp.dataResp != null) {
                        matrixId = resp.dataResp.matrix_id;
                        adapter.setMatrixId(matrixId);
                        adapter.notifyDataSetChanged();
                    }
                }, Throwable::printStackTrace);
        disposables.add(disposable);
    }

    private void sendComment() {
        String content = etInput.getText().toString();
        // Empty input does nothing, and the login check is never reached.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        TMUser user = CommonUtils.toLogin(this);
        // With no user, the method returns and the typed text stays in the box.
        if (user == null) {
            return;
        }
        // The box is cleared as soon as the request is built, not when it succeeds.
        etInput.setText(null);
        Observable<AddCommentRes> observable = type == 1
                ? Api.getInstance().service.sendComment(details.informationId, user.getMember_id(), content, null)
                : Api.getInstance().service.sendThemeComment(details.informationId, user.getMember_id(), content, null);
        Disposable disposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // Any code other than 200 shows the server's message and leaves the list
                    // alone.
                    if (res.code != 200) {
                        ToastUtils.showToast(this, res.message);
                        return;
                    }
                    ToastUtils.showToast(this, "评论成功");
                    Track.senComment(details.informationId);
                    // Reloading from page 1 shows the new comment in whatever order the server
                    // returns.
                    refreshData();
                }, e -> {
                    ToastUtils.showToast(this, "评论失败");
                    e.printStackTrace();
                });
        disposables.add(disposable);
    }

    /** Adds the member's like, or takes it back; the row already shows the new count. */
    private void like(Comment comment) {
        TMUser user = CommonUtils.toLogin(this);
        if (user == null) {
            return;
        }
        Observable<BaseResult> observable;
        // likeId 0 means the member hasn't liked the comment, so a like is added; any other value
        // sends the delete request.
        if (comment.likeId == 0) {
            observable = type == 1 ? Api.getInstance().service.addLike(comment.commentId, user.getMember_id())
                    : Api.getInstance().service.addThemeLike(comment.commentId, user.getMember_id());
        } else {
            observable = type == 1 ? Api.getInstance().service.deleteLike(comment.commentId, user.getMember_id())
                    : Api.getInstance().service.deleteThemeLike(comment.commentId, user.getMember_id());
        }
        Disposable disposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // The success callback toggles on likeId, not on the result's contents. 0
                    // becomes 1 with likeCount plus one, and a positive id becomes 0 with
                    // likeCount minus one.
                    if (comment.likeId > 0) {
                        comment.likeId = 0;
                        comment.likeCount--;
                    } else {
                        comment.likeId = 1;
                        comment.likeCount++;
                    }
                }, Throwable::printStackTrace);
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        // The requests' holder is cleared before the superclass's own teardown.
        disposables.clear();
        super.onDestroy();
    }
}
