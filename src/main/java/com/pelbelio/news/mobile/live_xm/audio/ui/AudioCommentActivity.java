/*
 * Loads the first page of an audio's comments on create and reloads the whole list after each
 * successful post. The comments list is shared with the adapter, so every load replaces its
 * contents in place and then notifies. A load that follows a post also broadcasts the new size;
 * the initial load does not.
 */
package com.pelbelio.news.mobile.live_xm.audio.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.EditText;

import com.pelbelio.news.mobile.base.rep.VideoCommentResult;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.adapter.VideoCommentAdapter;
import com.pelbelio.news.mobile.live_xm.audio.AudioEventData;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.util.ServerConfig;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** The comments of one audio (extra video_id): the list and a box to add one; a new count goes to the details screen (AudioEventData). */
public class AudioCommentActivity extends TMActivity {
    private int videoId;
    private EditText etInput;
    /**
     * Owned here and read by the adapter; only the load callback changes it.
     */
    private final List<VideoCommentResult.ListBean> comments = new ArrayList<>();
    private VideoCommentAdapter adapter;
    private final Disposables disposables = new Disposables();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_live_xm_audio_comment);
        videoId = getIntent().getIntExtra("video_id", 0);
        findViewById(R.id.image_back).setOnClickListener(v -> finish());
        etInput = findViewById(R.id.et_input);
        RecyclerView recyclerView = findViewById(R.id.comm_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VideoCommentAdapter(comments, this, true);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.send_comment_dy).setOnClickListener(v -> send());
        loadComments(false);
    }

    /**
     * changed is true only for the reload that follows a successful post.
     */
    private void loadComments(boolean changed) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("index", 1);
        // One request for up to 99 comments; only this page is ever fetched, so the broadcast
        // count is the size of this one page.
        map.put("page_size", 99);
        map.put("video_id", videoId);
        map.put("status", 1);
        map.put("login_member_id", ServerConfig.getUserId(this));
        disposables.add(Api.getInstance().service.getFirstVideoComment(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Cleared before adding, so a reload shows the server's list without
                    // duplicates; missing data or a missing list leaves it empty.
                    comments.clear();
                    if (result.getData() != null && result.getData().getList() != null) {
                        comments.addAll(result.getData().getList());
                    }
                    adapter.notifyDataSetChanged();
                    if (changed) {
                        EventBus.getDefault().post(new AudioEventData(comments.size()));
                    }
                }, Throwable::printStackTrace));
    }

    private void send() {
        // Trimmed, so input made only of whitespace counts as empty.
        String content = etInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("评论内容不能为空");
            return;
        }
        // A null user stops the send; nothing is posted.
        TMUser user = CommonUtils.toLogin(this);
        if (user == null) {
            return;
        }
        disposables.add(Api.getInstance().service.addVideoComment(videoId, user.getMember_id(), "", content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // Any code other than 200 shows the server's message and keeps the typed text.
                    if (res.code != 200) {
                        ToastUtil.showToast(res.msg);
                        return;
                    }
                    etInput.setText("");
                    // Reloads instead of inserting locally, so both the list and the broadcast
                    // count come from the server.
                    loadComments(true);
                }, e -> {
                    e.printStackTrace();
                    ToastUtil.showToast("评论失败");
                }));
    }

    @Override
    protected void onDestroy() {
        // Clears the requests collected in disposables when the screen goes away.
        disposables.clear();
        super.onDestroy();
    }
}
