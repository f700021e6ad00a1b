/*
 * Shows the posts of one image-and-text live stream in a paged list and lets the user edit the
 * text of a post or delete it. onCreate reads the stream id and title, builds the list in init,
 * then triggers a refresh whose listener loads page 1 through getList. Each post's edit and delete
 * callbacks open a bottom input dialog or a confirm dialog. Each network call picks the Api2
 * service or the older Api service through isSassV2. A success reply triggers another auto
 * refresh, which reloads the list from page 1.
 */
package com.pelbelio.news.mobile.live_xm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Api2;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.pojo.GraphicInfo;
import com.pelbelio.news.mobile.live_xm.pojo.GraphicResp;
import com.pelbelio.news.mobile.live_xm.pojo.TResult;
import com.pelbelio.news.mobile.live_xm.pojo.UpdateGraphicResp;
import com.pelbelio.news.mobile.live_xm.pojo.UpdatePicRequest;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.util.ServerConfig;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.pelbelio.news.mobile.live_xm.video.viewbinder.VideoCardViewBinder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 图文直播修改内容页
 */
public class LiveImgEditActivity extends TMActivity {

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView recycler;
    private LinearLayoutManager linearLayoutManager;
    private MultiTypeAdapter mAdapter;
    /**
     * Next page to request; reset to 1 on refresh and advanced only after a successful load.
     */
    private int page = 1;
    /**
     * Defaults to 0 when the intent has no "live_id" extra.
     */
    private int liveId;
    /**
     * Collects every request subscription made here so they share one owner.
     */
    private Disposables disposables = new Disposables();
    private String liveTitle;
    /**
     * Built lazily on the first edit and reused afterward, so its views and click listener exist
     * only once.
     */
    private Dialog dialog;
    private EditText editInput;
    private TMUser tmUser;
    /**
     * Post the reused dialog is editing; replaced on each showDialogs call because the dialog's
     * click listener is created only once.
     */
    private GraphicInfo editingInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_xm_activity_image_edit);
        CommonUtils.initTitleBar(this, findViewById(R.id.live_image_frame));

        liveId = getIntent().getIntExtra("live_id", 0);
        liveTitle = getIntent().getStringExtra("live_title");
        // Supplies the member id for the non-Api2 requests.
        tmUser = TMSharedPUtil.getTMUser(this);
        // Must run before autoRefresh, because the refresh listener that calls getList is set
        // inside init.
        init();

        // Fires the refresh listener, which sets page to 1 and loads the first page.
        mRefreshLayout.autoRefresh();
    }

    private void init() {
        mRefreshLayout = findViewById(R.id.refreshLayout);
        recycler = findViewById(R.id.live_recycler);

        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(this));

        TextView back_text = findViewById(R.id.back_text);
        TextView title = findViewById(R.id.tv_title);
        CommonUtils.setTitleColor(title);
        CommonUtils.setDrawableLeftColor(back_text);

        linearLayoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(linearLayoutManager);
        mAdapter = new MultiTypeAdapter();
        Items items = new Items();
        mAdapter.setItems(items);
        recycler.setAdapter(mAdapter);
        // Registers the post item binder with the stream title; the callbacks route a post's edit
        // action to the input dialog and its delete action to the confirm dialog.
        VideoUtils.registerGraphic(mAdapter, liveTitle, new GraphicCallBack() {
            @Override
            public void onChildListener(GraphicInfo item) {
                showDialogs(item);
            }

            @Override
            public void onChildDeleteListener(GraphicInfo info) {
                showDeleteDialog(info);
            }
        });

        back_text.setOnClickListener(v -> finish());

        // Load more reuses the current page counter, which getList advanced after the previous
        // success.
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> getList());
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // Pull to refresh restarts paging so getList clears the list and requests page 1.
            page = 1;
            getList();
        });

        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Visible range from the last scroll event, compared with the playing video's
            // position.
            int firstVisibleItem, lastVisibleItem;
            // Set while the player is full screen, so the first off-screen check after leaving
            // full screen does not release the video.
            boolean flag;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Image loads are paused during scrolling and resumed once the list stops.
                    Glide.with(recyclerView.getContext()).resumeRequests();

                } else {
                    Glide.with(recyclerView.getContext()).pauseRequests();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                //大于等于0说明有播放
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    //当前播放的位置
                    int position = GSYVideoManager.instance().getPlayPosition();
                    //对应的播放列表TAG
                    if (GSYVideoManager.instance().getPlayTag().equals(VideoCardViewBinder.TAG)
                            && (position < firstVisibleItem || position > lastVisibleItem)) {

                        // Example: a video at position 3 while items 5 to 9 are visible and not
                        // full screen, with flag false, is released. If flag was true from full
                        // screen, this event skips the release and clears the flag, so a later
                        // event releases it.
                        if (!GSYVideoManager.isFullState(LiveImgEditActivity.this)) {
                            if (!flag) {
                                GSYVideoManager.releaseAllVideos();
                            }
                            flag = false;
                        } else {
                            flag = true;
                        }
                    }
                }
            }
        });
    }

    private void showDeleteDialog(GraphicInfo info) {

        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您确定要删除该条图文直播吗?")
                .setPositiveButton("确定", (dialog, which) -> {
                    // Dismisses before the request starts; the list refreshes only if the server
                    // reports success.
                    dialog.dismiss();
                    deleteContent(info);
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .show();
    }

    private void showDialogs(GraphicInfo info) {

        // Stored in the field because the reused click listener below reads editingInfo, not this
        // call's argument.
        editingInfo = info;
        if (null == dialog) {
            dialog = new Dialog(this, R.style.higgess_news_base_dialog);
            View views = LayoutInflater.from(this).inflate(R.layout.matrix_media_dialog_input, null);
            editInput = views.findViewById(R.id.edit_input);
            TextView tvSure = views.findViewById(R.id.tv_sure);
            tvSure.setOnClickListener(v -> {

                String inputContent = editInput.getText().toString().trim();

                // Input is trimmed first, so text made only of spaces is rejected and the dialog
                // stays open.
                if (TextUtils.isEmpty(inputContent)) {
                    Toast.makeText(this, "输入内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Both paths replace the post's text: Api2 sends an UpdatePicRequest and the older
                // Api sends a JSON body.
                if (AppConfiger.getInstance().isSassV2(this)) {
                    updateText(editingInfo, inputContent);
                } else {
                    updateContent(editingInfo, inputContent);
                }


                //清空编辑框
                editInput.setText(null);
                dialog.dismiss();
            });
            dialog.setContentView(views);

            if (dialog.getWindow() != null) {
                // Places the dialog at the bottom of the screen at full width with a transparent
                // window background.
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }

        //获取原内容信息
        StringBuilder originText = new StringBuilder();
        // Prefills with the first type 1 entry only, joining its strings with no separator; later
        // type 1 entries are ignored.
        for (GraphicInfo.ContentBean originInfo : info.getContent()) {
            if (originInfo.getType() != 1) {
                continue;
            }
            List<String> contentData = originInfo.getContent();
            for (String data : contentData) {
                originText.append(data);
            }
            break;
        }


        editInput.setText(originText);
        // Puts the cursor after the prefilled text.
        editInput.setSelection(originText.length());

        dialog.show();
    }


    private void deleteContent(GraphicInfo info) {

        Observable<TResult> observable;

        // The Api2 delete sends the live id and post id with a null content list; the other path
        // sends channel id, member id and post id.
        if (AppConfiger.getInstance().isSassV2(this)) {
            UpdatePicRequest request = new UpdatePicRequest();
            request.liveId = liveId;
            request.imgtxtId = info.getId();
            request.content = null;
            observable = Api2.getService().delImageText(TMServerConfig.BASE_URL, request);
        } else {
            observable = Api.getInstance().service.delImageText(ServerConfig.getChannelId(this)
                    , tmUser.getMember_id(), info.getId());
        }

        Disposable disposable = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    ToastUtil.showToast(resp.msg);
                    // Either code or status equal to 200 counts as success. The message is shown
                    // in a toast first, whatever the result.
                    if (resp.code == 200 || resp.status == 200) {
                        mRefreshLayout.autoRefresh();
                    }
                }, Throwable::printStackTrace);
        disposables.add(disposable);

    }

    /**
     * Builds the new content as the post's non-text entries followed by one type 1 entry holding
     * the whole input. For example, entries [image, text "a", text "b"] plus input "c" become
     * [image, text "c"].
     */
    private void updateText(GraphicInfo info, String inputContent) {

        //更新文字列表

        UpdatePicRequest request = new UpdatePicRequest();
        request.liveId = liveId;
        request.imgtxtId = info.getId();
        // filter returns a new list, so adding the text entry below does not change the post's own
        // content.
        request.content = filter(info);

        List<String> contentData = new ArrayList<>();
        contentData.add(inputContent);
        GraphicInfo.ContentBean contentBean = new GraphicInfo.ContentBean();
        contentBean.setType(1);
        contentBean.setContent(contentData);
        request.content.add(contentBean);

        Disposable disposable = Api2.getService()
                .updateImageText(TMServerConfig.BASE_URL, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updateGraphicImage -> {
                    ToastUtil.showToast(updateGraphicImage.msg);
                    if (updateGraphicImage.code == 200 || updateGraphicImage.status == 200) {
                        mRefreshLayout.autoRefresh();
                    }
                }, Throwable::printStackTrace);
        disposables.add(disposable);
    }

    //过滤文本
    private List<GraphicInfo.ContentBean> filter(GraphicInfo info) {
        if (info.getContent() == null || info.getContent().isEmpty()) {
            return new ArrayList<>();
        }

        List<GraphicInfo.ContentBean> removeList = new ArrayList<>();
        for (GraphicInfo.ContentBean contentBean : info.getContent()) {
            if (contentBean.getType() == 1) {
                removeList.add(contentBean);
            }
        }
        // Removes from a copy, leaving the post's own list as it was.
        List<GraphicInfo.ContentBean> kept = new ArrayList<>(info.getContent());
        kept.removeAll(removeList);
        return kept;
    }

    /**
     * Same content rebuild as updateText, but the UpdateGraphicResp is serialized to JSON with
     * Gson and sent as a UTF-8 JSON request body to the older Api.
     */
    private void updateContent(GraphicInfo info, String inputText) {

        //更新文字列表
        List<GraphicInfo.ContentBean> list = filter(info);

        List<String> contentData = new ArrayList<>();
        contentData.add(inputText);

        GraphicInfo.ContentBean contentBean = new GraphicInfo.ContentBean();
        contentBean.setType(1);
        contentBean.setContent(contentData);

        list.add(contentBean);

        //封装请求
        UpdateGraphicResp updateGraphResp = new UpdateGraphicResp(list, info.getId());
        String json = new Gson().toJson(updateGraphResp);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        Disposable disposable = Api.getInstance().service.updateImageText(ServerConfig.getChannelId(this),
                tmUser.getMember_id(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updateGraphicImage -> {
                    ToastUtil.showToast(updateGraphicImage.msg);
                    if (updateGraphicImage.code == 200 || updateGraphicImage.status == 200) {
                        mRefreshLayout.autoRefresh();
                    }
                }, Throwable::printStackTrace);
        disposables.add(disposable);

    }

    /**
     * Both branches handle the reply the same way and differ only in service and parameters.
     * Example: a refresh loads page 1, clears the items, adds the results and sets page to 2. The
     * next load more requests page 2, appends and sets page to 3.
     */
    private void getList() {
        Disposable disposable;

        if (AppConfiger.getInstance().isSassV2(this)) {
            disposable = Api2.getService()
                    .imageTextList(TMServerConfig.BASE_URL, page, liveId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        // An empty or missing result marks paging as finished. This check runs on
                        // page 1 too, so an empty first page also stops further load more.
                        if (result.data == null || result.data.graphicInfos == null || result.data.graphicInfos.isEmpty()) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        // Items are changed in place; they are the list given to the adapter in
                        // init.
                        Items items = (Items) mAdapter.getItems();
                        if (page == 1) {
                            mRefreshLayout.finishRefresh();
                            items.clear();
                            if (result.data != null && result.data.graphicInfos != null) items.addAll(result.data.graphicInfos);
                        } else {
                            mRefreshLayout.finishLoadMore();
                            if (result.data != null && result.data.graphicInfos != null) items.addAll(result.data.graphicInfos);
                        }
                        mAdapter.notifyDataSetChanged();

                        // Advanced even when the page was empty. The error handler leaves it
                        // unchanged, so a retry asks for the same page.
                        page++;

                    }, error -> {
                        error.printStackTrace();
                        // Ends whichever indicator is active, judged by page, so a failed load
                        // does not leave the spinner running.
                        if (page == 1) {
                            mRefreshLayout.finishRefresh();
                        } else {
                            mRefreshLayout.finishLoadMore();
                        }
                    });
            disposables.add(disposable);
        } else {

            // Same handling as the Api2 branch, with channel id and member id added to the
            // request.
            disposable = Api.getInstance().service.imageTextList(ServerConfig.getChannelId(this),
                    page, tmUser.getMember_id(), liveId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (result.data == null || result.data.graphicInfos == null || result.data.graphicInfos.isEmpty()) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        Items items = (Items) mAdapter.getItems();
                        if (page == 1) {
                            mRefreshLayout.finishRefresh();
                            items.clear();
                            if (result.data != null && result.data.graphicInfos != null) items.addAll(result.data.graphicInfos);
                        } else {
                            mRefreshLayout.finishLoadMore();
                            if (result.data != null && result.data.graphicInfos != null) items.addAll(result.data.graphicInfos);
                        }
                        mAdapter.notifyDataSetChanged();

                        page++;

                    }, error -> {
                        error.printStackTrace();
                        if (page == 1) {
                            mRefreshLayout.finishRefresh();
                        } else {
                            mRefreshLayout.finishLoadMore();
                        }
                    });
            disposables.add(disposable);
        }
    }

    @Override
    public void onBackPressed() {
        // When the player reports it handled the back press by leaving full screen, the activity
        // stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses and resumes video playback together with the activity.
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every video player when the screen is destroyed.
        GSYVideoManager.releaseAllVideos();
    }

}
