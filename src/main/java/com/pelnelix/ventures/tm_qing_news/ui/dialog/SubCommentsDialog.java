/*
 * A full-screen dialog anchored to the bottom of the screen that lists the replies under one
 * comment, loaded from the server ten at a time. It also has a reply box, an emoji panel and a
 * like button for the parent comment. newInstance stores the arguments, onActivityCreated copies
 * them into fields, builds the list and loads page 1. Loading more, a successful send and a delete
 * all go through loadData, which shares the mPage cursor; a fresh load resets it to 1. mType picks
 * one of two endpoint families for listing, sending and liking. Every request runs on the io
 * scheduler, reports on the main thread and is added to disposables, which onDetach clears.
 */
package com.pelnelix.ventures.tm_qing_news.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.bravanex.chatkeyboard.lib.Kb;
import cn.bravanex.chatkeyboard.lib.callback.OnEmoticonClickListener;
import cn.bravanex.chatkeyboard.lib.data.PageSet;
import cn.bravanex.emoticions.xlh.XlhEmoticonUtils;
import cn.bravanex.emoticions.xlh.XlhResolverFactory;
import cn.bravanex.emoticons.def.DefEmoticonUtils;
import cn.bravanex.emoticons.def.DefResolverFactory;
import cn.bravanex.emoticons.emoticons.Emoticon;
import cn.bravanex.emoticons.emoticons.XEmoticon;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.CommentsAdapter;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.Logger;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.AddCommentRes;
import com.pelnelix.ventures.tm_qing_news.pojo.BaseResult;
import com.pelnelix.ventures.tm_qing_news.pojo.Comment;
import com.pelnelix.ventures.tm_qing_news.pojo.CommentRes;
import com.pelnelix.ventures.tm_qing_news.ui.TMPhotosCommentsActivity;
import com.pelnelix.ventures.tools.TMLoginManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class SubCommentsDialog extends DialogFragment {
    /**
     * Bundle keys shared by newInstance and onActivityCreated; a key changed on only one side
     * would leave that field at 0.
     */
    private static final String COMMENT_ID = "comment_id";
    private static final String INFORMATION_ID = "informationId";
    private static final String INFORMATION_TYPE = "INFORMATIONID_TYPE";
    private static final String COMMENT_LIKEID = "likeId";
    private static final String COMMENT_LIKE_COUNT = "likeCount";
    private static final String MATRIX_ID = "matrix_id";
    private static final String INFO_MATRIX_ID = "info_matrix_id";


    /**
     * Requested page size; the server's totalPage, not this value, decides when the list ends.
     */
    private static final int PAGE_SIZE = 10;

    private EditText etInput;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private int commentId;
    private int informationId;
    /**
     * Only the value 1 selects the information endpoints; any other value, including 0 when no
     * arguments exist, selects the theme endpoints.
     */
    private int mType;//资讯与专题
    /**
     * Like marker of the parent comment: any positive value counts as liked, and after a
     * successful toggle it holds only 0 or 1.
     */
    private int likeId;
    private int likeCount;
    private int matrixId;
    private int infoMatrixId;

    /**
     * Holds every request subscription made here; onDetach clears it.
     */
    private Disposables disposables = new Disposables();
    /**
     * Next page to request, 1-based; each successful load increments it, so after page 1 arrives
     * it holds 2.
     */
    private int mPage = 1;

    /**
     * Assigned by a cast in onViewCreated, so hosting this dialog in any other activity type
     * throws ClassCastException there.
     */
    private TMPhotosCommentsActivity commentsActivity;

    private CommentsAdapter adapter;
    private ImageView imvEoji;
    private LinearLayout emojiContent;
    private XEmoticon xEmoticon;
    private Kb mKb;
    private ImageView like;

    /**
     * The listener may be left unset; handleLike checks it for null before calling it.
     */
    public void setCommentLikeListener(CommentLikeListener commentLikeListener) {
        this.commentLikeListener = commentLikeListener;
    }

    public CommentLikeListener commentLikeListener;

    public interface CommentLikeListener {
        void onLike(int likeId, int likesNum);
    }

    /**
     * All six ids and the like count go through the argument Bundle so they survive the fragment
     * being recreated; the fields are filled from it later, not here.
     */
    public static SubCommentsDialog newInstance(int commentId, int informationId, int type, int likeId
            , int matrixId, int infoMatrixId, int likeCount) {
        SubCommentsDialog subCommentsDialog = new SubCommentsDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(COMMENT_ID, commentId);
        bundle.putInt(INFORMATION_ID, informationId);
        bundle.putInt(INFORMATION_TYPE, type);
        bundle.putInt(COMMENT_LIKEID, likeId);
        bundle.putInt(MATRIX_ID, matrixId);
        bundle.putInt(INFO_MATRIX_ID, infoMatrixId);
        bundle.putInt(COMMENT_LIKE_COUNT, likeCount);
        subCommentsDialog.setArguments(bundle);
        return subCommentsDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart because the dialog window is available by then. It hides the platform
        // title divider, makes the window background transparent, sets gravity to bottom and
        // centre and makes the window match its parent in both dimensions. Any exception is only
        // printed, so the dialog still shows with its default look.
        try {
            // The divider is looked up by resource name, and the null check covers themes where no
            // such view is found.
            int dividerId = getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = getDialog().findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(Color.TRANSPARENT);
            }
            WindowManager.LayoutParams params;
            Window win = getDialog().getWindow();
            if (win != null) {
                params = win.getAttributes();
                win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                win.setAttributes(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tm_qing_news_dialog_sub_comments, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The argument fields are still 0 here because onActivityCreated runs later, so every
        // click handler reads commentId, likeId and likeCount when it fires, not when it is set
        // up.
        etInput = view.findViewById(R.id.et_input);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recycler_view);
        imvEoji = view.findViewById(R.id.emoji);
        emojiContent = view.findViewById(R.id.fl_emoji);
        like = view.findViewById(R.id.like);
        imvEoji.setOnClickListener(v -> setEmoji());
        // Before dismissing, close asks the host activity to reload so its data reflects replies
        // added or deleted in this dialog.
        view.findViewById(R.id.close).setOnClickListener(v -> {
            if (commentsActivity != null) {
                commentsActivity.refreshData();
            }
            dismiss();
        });
        view.findViewById(R.id.send).setOnClickListener(v -> sendComment());
        commentsActivity = (TMPhotosCommentsActivity) getActivity();
        // Paired with the unregister call in onDetach; while registered, a login refetches
        // matrixId.
        TMLoginManager.registerLoginChangeListener(onLoginListener);
        // The header like button builds a throwaway Comment holding the ids and the like count, so
        // handleLike can flip likeId; needCallBack false routes the result back to this dialog's
        // header and the listener.
        like.setOnClickListener(v -> {
            Comment comment = new Comment();
            comment.commentId = commentId;
            comment.likeId = likeId;
            comment.likeCount = likeCount;
            handleLike(comment,false);
        });

        initEmoji();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments every id stays 0 and setLikeUI is skipped, so the like icon keeps its
        // layout default.
        Bundle bundle = getArguments();
        if (bundle != null) {
            commentId = bundle.getInt(COMMENT_ID);
            informationId = bundle.getInt(INFORMATION_ID);
            mType = bundle.getInt(INFORMATION_TYPE);
            likeId = bundle.getInt(COMMENT_LIKEID);
            matrixId = bundle.getInt(MATRIX_ID);
            infoMatrixId = bundle.getInt(INFO_MATRIX_ID);
            likeCount = bundle.getInt(COMMENT_LIKE_COUNT);
            setLikeUI(likeId);
        }
        // This must run before loadData, because the load callback uses adapter and refreshLayout.
        // It also passes the adapter the matrix ids just read from the arguments.
        initRefreshAndRecycler(getContext());
        loadData();
    }

    private void setLikeUI(int likeId) {
        // A positive likeId shows the red icon; 0 or a negative value shows the plain one.
        like.setImageResource(likeId > 0?R.mipmap.tm_qing_news_comment_like_red:R.mipmap.tm_qing_news_comment_like);
    }

    private void initEmoji() {
        // Both resolver factories are registered so emoticons from either set can be inserted into
        // the text box.
        xEmoticon = new XEmoticon.Builder()
                .addResolverFactory(XlhResolverFactory.create())
                .addResolverFactory(DefResolverFactory.create())
                .build();

        ArrayList<Emoticon> defEmoticons = DefEmoticonUtils.getEmoticonList();
        ArrayList<Emoticon> xlhEmoticons = XlhEmoticonUtils.getEmoticonList();

        // Two seven-column pages, default then xlh, each with its own tab icon; the Kb built below
        // hosts them inside emojiContent.
        PageSet pageSet1 = new PageSet.Builder()
                .setColumn(7)
                .setEmoticons(defEmoticons)
                .setIcon(R.mipmap.d_weixiao)
                .build();

        PageSet pageSet2 = new PageSet.Builder()
                .setColumn(7)
                .setEmoticons(xlhEmoticons)
                .setIcon(R.mipmap.lxh_xiaohaha)
                .build();

        mKb = new Kb.Builder(this)
                .addPageSet(pageSet1)
                .addPageSet(pageSet2)
                .setOnEmoticonClickListener(new OnEmoticonClickListener() {
                    @Override
                    public void onEmoticonClick(Emoticon pEmoticon, int actionType, int position) {
                        // A tapped emoticon is inserted into etInput, and the named delete
                        // operation is forwarded to XEmoticon.deleteEvent on the same box.
                        xEmoticon.insert2View(etInput, pEmoticon);
                    }

                    @Override
                    public void onOperation(String pName) {
                        if ("DELETE_OPERATION".equals(pName)) {
                            XEmoticon.deleteEvent(etInput);
                        }
                    }
                })
                .with(emojiContent)
                .build();
    }

    private void setEmoji() {
        // Cycles through three input states. None opens the emoji panel, the panel switches to the
        // soft keyboard, and the soft keyboard is hidden. Each branch first sets the toggle icon,
        // and any other state does nothing.
        int state = mKb.getKbState();
        if (state == Kb.STATE_NONE) {
            imvEoji.setImageResource(R.mipmap.tm_qing_news_input);
            mKb.showKb();
        } else if (state == Kb.STATE_PANEL) {
            imvEoji.setImageResource(R.mipmap.tm_qing_news_biaoqing);
            mKb.openSoftKeyboard(etInput);
        } else if (state == Kb.STATE_SOFT_KEYBOARD) {
            imvEoji.setImageResource(R.mipmap.tm_qing_news_input);
            // The keyboard is hidden through InputMethodManager as well as through
            // Kb.closeSoftKeyboard.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
            mKb.closeSoftKeyboard();
        }
    }

    private void initRefreshAndRecycler(Context ctx) {
        // Pull-to-refresh is turned off, so the footer's load-more is the only gesture. It
        // triggers automatically when a fling reaches the bottom, and the content stays scrollable
        // while loading.
        refreshLayout.setRefreshFooter(new ClassicsFooter(ctx));
        refreshLayout.setFooterHeight(80);//单位为DP
        refreshLayout.setEnableAutoLoadMore(true);//是否启用列表惯性滑动到底部时自动加载更多
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setDisableContentWhenRefresh(false);
        refreshLayout.setDisableContentWhenLoading(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(refreshLayout1 -> {
            loadData();
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CommentsAdapter(2);
        // Row likes pass needCallBack true, so only that row's Comment object is changed in place
        // and the dialog header is left alone.
        adapter.setLikeClickListener((view, comment, position) -> {
            handleLike(comment, true);
        });
        // These ids are copied from the fields now; loadMatrixId later pushes a refreshed matrixId
        // to the adapter.
        adapter.setMatrixComeIn(infoMatrixId);
        adapter.setMatrixId(matrixId);
        adapter.setDeleteCommentListener((view, comment, position) -> {
            delete(comment);
        });
        adapter.setOnReportListener((s, comment) -> {
            report(comment,s);
        });
        recyclerView.setAdapter(adapter);
    }

    private void delete(Comment comment) {
        // A null user from toLogin ends the call without a request.
        TMUser user = CommonUtils.toLogin(getContext());
        if (user == null) {
            return;
        }
        // When infoMatrixId equals matrixId, no ownership check is made and any comment may be
        // deleted. When they differ, the user's member id must equal the comment's memberId. For
        // example, with ids 5 and 5 the check is skipped; with 5 and 7 another member's comment
        // only shows a toast.
        if(infoMatrixId != matrixId) {
            if(user.getMember_id() != comment.memberId) {
                ToastUtils.showToast(getContext(), "没有删除该评论的权限");
                return;
            }
        }
        Disposable delete = Api.getInstance().service.deleteComment(comment.commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // After a delete, the list reloads from page 1 with no-more-data cleared;
                    // mPage being 1 makes setData replace the rows instead of appending. Failures
                    // are only printed.
                    ToastUtils.showToast(getContext(), "删除成功");
                    mPage = 1;
                    refreshLayout.setNoMoreData(false);
                    loadData();
                }, Throwable::printStackTrace);

        disposables.add(delete);
    }

    /**
     * 举报
     */
    private void report(Comment comment, String reason) {
        TMUser user = TMSharedPUtil.getTMUser(getContext());
        // A user who is logged out, or whose member id is 0, sends no request; the comment is only
        // hidden locally with the same toast. The "不想看到此评论" reason shows the blocked toast, and
        // any other reason shows the reported toast.
        if(user == null || user.getMember_id() == 0){
            ToastUtils.showToast(getContext(), "不想看到此评论".equals(reason) ? "已屏蔽" : "举报成功");
            adapter.removeComment(comment);
            return;
        }
        // The report sends the reporter's id and name, the comment's id, content, author id and
        // nickname, a fixed type string and the reason. On success the comment is removed from the
        // adapter.
        Disposable disposable = Api.getInstance().service.report(user.getMember_id()
                , user.getMember_name()
                , comment.commentId
                , comment.content
                , comment.memberId
                , comment.nickname
                , "fcinformation"
                , reason)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    ToastUtils.showToast(getContext(), "不想看到此评论".equals(reason) ? "已屏蔽" : "举报成功");
                    adapter.removeComment(comment);
                }, Throwable::printStackTrace);

        disposables.add(disposable);
    }

    private void loadData() {
        // Requests page mPage of the replies to commentId. On success, the rows replace the list
        // when mPage is 1 and are appended otherwise, and then mPage moves on.
        int userId = ServerConfig.getUserId(getContext());
        Observable<CommentRes> observable;
        if (mType == 1) {//资讯
            observable = Api.getInstance().service.getSubCommentList(commentId, userId, mPage, PAGE_SIZE, 1);
        } else {//专题
            observable = Api.getInstance().service.getThemeSubCommentList(commentId, userId, mPage, PAGE_SIZE, 1);
        }
        Disposable listDisposable = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    adapter.setData(res.page.list, mPage != 1);
                    mPage++;
                    // The check runs after the increment. With totalPage 3, loading page 3 sets
                    // mPage to 4, which is greater than 3, so the footer shows no more data. An
                    // empty result with totalPage 0 also ends after the first load.
                    if (mPage > res.page.totalPage) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore(300);
                    }
                }, e -> {
                    // On failure mPage is not incremented, so the next load-more asks for the same
                    // page again.
                    refreshLayout.finishLoadMore(false);
                    e.printStackTrace();
                });
        disposables.add(listDisposable);
    }

    private void sendComment() {
        // Sending requires a logged-in user and non-empty text; otherwise nothing is sent.
        TMUser user = CommonUtils.toLogin(getContext());
        if (user == null) {
            return;
        }
        int userId = user.getMember_id();
        String content = etInput.getText().toString();
        if (TextUtils.isEmpty(content)) {
            return;
        }

        etInput.setText(null);
        Observable<AddCommentRes> observable;
        if (mType == 1) {//资讯
            // The reply is posted against informationId with commentId as its parent, on the
            // endpoint family chosen by mType.
            observable = Api.getInstance().service.sendComment(informationId, userId, content, commentId);
        } else {//专题
            observable = Api.getInstance().service.sendThemeComment(informationId, userId, content, commentId);
        }
        Disposable disposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // A response that arrives with a code other than 200 shows the server's
                    // message and leaves the list as it is. A code of 200 reloads from page 1.
                    if (res.code != 200) {
                        ToastUtils.showToast(getContext(), res.message);
                        return;
                    }
                    Toast.makeText(getContext(), "评论成功", Toast.LENGTH_SHORT).show();
                    mPage = 1;
                    refreshLayout.setNoMoreData(false);
                    loadData();
                }, e -> {
                    Toast.makeText(getContext(), "评论失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                });
        disposables.add(disposable);
    }

    /**
     * A likeId of exactly 0 sends an add request; any other value sends a remove request, on the
     * endpoint family chosen by mType.
     */
    private void handleLike(Comment comment, boolean needCallBack) {
        TMUser user = CommonUtils.toLogin(getContext());
        if (user == null) {
            return;
        }
        int userId = user.getMember_id();
        // This local variable is the tapped comment's id and shadows the field, so row likes act
        // on the row's comment, not the parent.
        int commentId = comment.commentId;
        Observable<BaseResult> observable;
        if (comment.likeId == 0) {//添加点赞
            if (mType == 1) {//资讯
                observable = Api.getInstance().service.addLike(commentId, userId);
            } else {//专题
                observable = Api.getInstance().service.addThemeLike(commentId, userId);
            }
        } else {//取消点赞
            if (mType == 1) {//资讯
                observable = Api.getInstance().service.deleteLike(commentId, userId);
            } else {//专题
                observable = Api.getInstance().service.deleteThemeLike(commentId, userId);
            }
        }

        Disposable disposable = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // The Comment is only changed once the server succeeds: liked becomes likeId 0
                    // with the count minus one, and unliked becomes likeId 1 with the count plus
                    // one. For example, likeId 0 and count 4 become 1 and 5. On failure the
                    // comment is left unchanged and only a log line is written.
                    if (comment.likeId > 0) {//取消点赞成功
                        comment.likeId = 0;
                        comment.likeCount = comment.likeCount - 1;
                    } else {//点赞成功
                        comment.likeId = 1;
                        comment.likeCount = comment.likeCount + 1;
                    }

                    // Only the header like (needCallBack false) updates this dialog's likeId and like
                    // count, and notifies the listener with the new count.
                    if(!needCallBack) {
                        likeId = comment.likeId;
                        likeCount = comment.likeCount;
                        setLikeUI(likeId);

                        if(commentLikeListener != null) {
                            commentLikeListener.onLike(comment.likeId,comment.likeCount);
                        }
                    }
                }, e -> {
                    e.printStackTrace();
                    Logger.e("点赞或取消操作失败");
                });
        disposables.add(disposable);
    }

    @Override
    public void onDetach() {
        // Unregisters the login listener and clears every collected subscription before the
        // fragment detaches.
        TMLoginManager.unregisterLoginChangeListener(onLoginListener);
        disposables.clear();
        super.onDetach();
    }

    /**
     * A login refetches matrixId for the new user; logout does nothing, so the previous matrixId
     * is kept.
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

    private void loadMatrixId() {
        // The fetch is keyed by the current user id. It stores the returned matrix id and redraws
        // every row with it. The adapter null check covers a login event that fires before
        // initRefreshAndRecycler has created the adapter.
        Disposable disposable = Api.getInstance().service.getMatrixId(ServerConfig.getUserId(getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    matrixId = resp.dataResp.matrix_id;
                    if (adapter != null) {
                        adapter.setMatrixId(matrixId);
                        adapter.notifyDataSetChanged();
                    }
                }, Throwable::printStackTrace);
        disposables.add(disposable);
    }
}
