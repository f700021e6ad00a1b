/*
 * Shows a bottom-aligned sheet, run as an activity, for writing a video comment, with an emoticon
 * panel toggled by a check box. Sending goes to one of two endpoints chosen by the platId extra.
 * Re-sending is blocked while a request is in flight. On success it sets a result code telling the
 * caller whether a top-level comment or a reply was posted, then finishes. A touch-down outside
 * the content area also closes it.
 */
package com.pelbelio.news.mobile.live_xm.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bravanex.chatkeyboard.lib.Kb;
import cn.bravanex.chatkeyboard.lib.callback.OnEmoticonClickListener;
import cn.bravanex.chatkeyboard.lib.data.PageSet;
import cn.bravanex.emoticions.xlh.XlhEmoticonUtils;
import cn.bravanex.emoticions.xlh.XlhResolverFactory;
import cn.bravanex.emoticons.def.DefEmoticonUtils;
import cn.bravanex.emoticons.def.DefResolverFactory;
import cn.bravanex.emoticons.emoticons.Emoticon;
import cn.bravanex.emoticons.emoticons.XEmoticon;

import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.pojo.AddVideoCommentRes;
import com.pelbelio.news.mobile.live_xm.pojo.BaseResult;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class VideoDYinDialog extends TMActivity {

    private EditText etInput;
    private CheckBox cb_emoticons;
    private LinearLayout ckb_face_container;
    private ImageButton send_comment_dy;
    /**
     * Owns the emoticon panel and soft-keyboard switching; built in initEmoji and read by the
     * check box listener.
     */
    private Kb mKb;

    /**
     * Inserts the picked emoticon into etInput using the two resolver factories registered in
     * initEmoji.
     */
    private XEmoticon xEmoticon;

    private Disposables disposables = new Disposables();

    /**
     * Above 0 routes sending to addComment; 0, the default when the extra is missing, routes it to
     * addCommentMedia.
     */
    private int platId;
    private int videoId;
    /**
     * Stays null when no commentId extra is given; in the addComment path an empty or null id
     * marks a top-level comment.
     */
    private String mCommentId = null;

    /**
     * Stays 0 when no pid extra is given; in the addCommentMedia path 0 marks a top-level comment.
     */
    private int pid;
    /**
     * Its on-screen bounds decide whether a touch counts as outside and closes the activity.
     */
    private LinearLayout linear_content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_dy_write);

        ckb_face_container = (LinearLayout) findViewById(R.id.face_container);
        etInput = (EditText) findViewById(R.id.et_input);
        cb_emoticons = (CheckBox) findViewById(R.id.ckb_emoticons);
        send_comment_dy = (ImageButton) findViewById(R.id.send_comment_dy);
        linear_content = (LinearLayout) findViewById(R.id.linear_content);

        // Must run after the views are found, because it wires cb_emoticons, etInput and
        // ckb_face_container.
        initEmoji();

        videoId = getIntent().getIntExtra("videoId",0);
        platId = getIntent().getIntExtra("platId", 0);
        if (getIntent().hasExtra("commentId")) mCommentId = getIntent().getStringExtra("commentId");
        if (getIntent().hasExtra("pid")) pid = getIntent().getIntExtra("pid",0);

        send_comment_dy.setOnClickListener(v -> {
            final String contentStr = etInput.getText().toString().trim();
            // Text is trimmed first, so input made only of spaces sends nothing and shows no
            // message.
            if (TextUtils.isEmpty(contentStr)) return;
            if (platId > 0) {
                addComment(contentStr,mCommentId);
            }else {
                addCommentMedia(contentStr);
            }
        });

        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the editor action take its default handling.
                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done on each start so the activity keeps its transparent, bottom-aligned, full-width,
        // content-height window whenever it becomes visible.
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void initEmoji() {
        cb_emoticons.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Each change of the check box moves the panel one step: none opens the panel,
                // panel opens the soft keyboard, keyboard closes it.
                int currentState = mKb.getKbState();

                // 100: nothing shown, 101: emoticon panel shown, 102: soft keyboard shown
                if (currentState == Kb.STATE_NONE) {
                    mKb.showKb();
                } else if (currentState == Kb.STATE_PANEL) {
                    mKb.openSoftKeyboard(etInput);
                } else if (currentState == Kb.STATE_SOFT_KEYBOARD) {
                    mKb.closeSoftKeyboard();
                }
            }
        });

        // Both resolver factories are registered so emoticons from both sets can be inserted and
        // shown.
        xEmoticon = new XEmoticon.Builder()
                .addResolverFactory(XlhResolverFactory.create())
                .addResolverFactory(DefResolverFactory.create())
                .build();

        ArrayList<Emoticon> emoticons1 = DefEmoticonUtils.getEmoticonList();
        ArrayList<Emoticon> emoticons2 = XlhEmoticonUtils.getEmoticonList();

        PageSet pageSet1, pageSet2;
        // Each set is shown seven emoticons per row, with its own icon for switching between sets.
        pageSet1 = new PageSet.Builder().setColumn(7).setEmoticons(emoticons1).setIcon(R.mipmap.d_weixiao).build();
        pageSet2 = new PageSet.Builder().setColumn(7).setEmoticons(emoticons2).setIcon(R.mipmap.lxh_xiaohaha).build();

        mKb = new Kb.Builder(VideoDYinDialog.this)
                .addPageSet(pageSet1)
                .addPageSet(pageSet2)
                .setOnEmoticonClickListener(new OnEmoticonClickListener() {
                    @Override
                    public void onEmoticonClick(Emoticon emoticon, int actionType, int pageTag) {
                        xEmoticon.insert2View(etInput, emoticon);
                    }

                    @Override
                    public void onOperation(String key) {
                        // Only the delete key is handled; any other operation key is ignored.
                        if ("DELETE_OPERATION".equals(key)) {
                            XEmoticon.deleteEvent(etInput);
                        }
                    }
                })
                .with(ckb_face_container)
                .build();

        // Must follow building mKb, because the listener reads mKb; checking the box fires the
        // listener only if this changes its state, and from STATE_NONE that opens the panel.
        cb_emoticons.setChecked(true);
    }

    public void addComment(String content, String commentId){
        if (TextUtils.isEmpty(content)){
            ToastUtil.showToast("评论内容不能为空");
            return;
        }
        // A null user returns without sending, so the button stays clickable.
        TMUser tmUser = CommonUtils.toLogin(this);
        if (tmUser == null) return;
        // Disabled until the response; every failure path re-enables it, and success finishes the
        // activity instead.
        send_comment_dy.setClickable(false);
        Disposable disposable = Api.getInstance().service.addVideoComment(
                videoId,
                tmUser.getMember_id(),
                commentId,
                content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddVideoCommentRes>() {
                    @Override
                    public void accept(AddVideoCommentRes res) throws Exception {
                        // A code other than 200 shows the server message and lets the user retry.
                        if (res.code != 200) {
                            ToastUtil.showToast(res.msg);
                            send_comment_dy.setClickable(true);
                            return;
                        }
                        Intent intent = new Intent();
                        // An empty comment id means a new comment, so the video id goes back with
                        // result 100011; a reply returns 100012 with no data.
                        if (TextUtils.isEmpty(mCommentId)) {
                            intent.putExtra("videoID", videoId);
                            setResult(100011, intent);
                        } else {
                            setResult(100012);
                        }
                        // Only this path updates the module's comment record; addCommentMedia does
                        // not call it.
                        VideoUtils.addComment(videoId,"视频");
                        etInput.setText(null);
                        ToastUtil.showToast("评论成功");
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        ToastUtil.showToast("评论失败");
                        send_comment_dy.setClickable(true);
                    }
                });

        disposables.add(disposable);
    }


    /**
     * Same flow as addComment, but it uses the other endpoint, passes pid, and chooses the result
     * code by pid instead of the comment id.
     */
    private void addCommentMedia(String content){
        if (TextUtils.isEmpty(content)){
            ToastUtil.showToast("评论内容不能为空");
            return;
        }
        TMUser tmUser = CommonUtils.toLogin(this);
        if (tmUser == null) return;
        send_comment_dy.setClickable(false);
        Disposable disposable = Api.getInstance().service.commentVideo(
                videoId,
                tmUser.getMember_id(),
                content,
                pid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResult<String>>() {
                    @Override
                    public void accept(BaseResult<String> res) throws Exception {
                        if (res.code != 200) {
                            ToastUtil.showToast(res.msg);
                            send_comment_dy.setClickable(true);
                            return;
                        }
                        Intent intent = new Intent();
                        // A pid of 0 means a new comment, so the video id goes back with result
                        // 100011; any other pid returns 100012.
                        if (pid == 0) {
                            intent.putExtra("videoID", videoId);
                            setResult(100011, intent);
                        } else {
                            setResult(100012);
                        }
                        etInput.setText(null);
                        ToastUtil.showToast("评论成功");
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        ToastUtil.showToast("评论失败");
                        send_comment_dy.setClickable(true);
                    }
                });

        disposables.add(disposable);
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only touch-down is checked; the event is still dispatched after finish so the press is
        // delivered normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldFinish(v, ev)) {
                finish();
            }
            return super.dispatchTouchEvent(ev);
        }

        // Other actions go to the window first and fall back to onTouchEvent, the same order the
        // default Activity dispatch uses.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    // Finish when the touch lands outside the content area
    public  boolean isShouldFinish(View v, MotionEvent event) {
        // Bounds come from the view's position in the window, the same frame as the touch
        // coordinates; e.g. top 1500 and height 600 give bottom 2100, so a touch at y 1400
        // finishes.
        int[] l = {0, 0};
        linear_content.getLocationInWindow(l);
        int left = l[0],
                top = l[1],
                bottom = top + linear_content.getHeight(),
                right = left + linear_content.getWidth();
        // Comparisons are strict, so a touch exactly on an edge counts as outside and also
        // finishes.
        boolean isFinish = !(event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom);
        return isFinish;
    }
}
