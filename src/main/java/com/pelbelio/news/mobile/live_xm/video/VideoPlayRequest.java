/*
 * Sends like, unlike and favourite requests for a video or a video comment, and keeps the tapped
 * CheckBox, its count label and the bound model in step with the reply. Each public method first
 * checks the app config or the logged-in user, then builds a JSON body or path arguments and calls
 * Api's service on the io scheduler. It applies the result on the main thread. On success,
 * callbacks update the model's counts and ids so that the next call on the same object knows
 * whether to add or delete. On failure, most paths put the CheckBox back and re-enable it.
 */
package com.pelbelio.news.mobile.live_xm.video;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelbelio.news.mobile.base.entity.APIResult;
import com.pelbelio.news.mobile.base.rep.AddPraiseResult;
import com.pelbelio.news.mobile.base.rep.VideoCommentResult;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.pojo.AppConfig;
import com.pelbelio.news.mobile.live_xm.pojo.DeletePraiseResult;
import com.pelbelio.news.mobile.live_xm.pojo.PraiseResult;
import com.pelbelio.news.mobile.live_xm.pojo.Star;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.util.JsonUtils;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Each instance has one target. The VideoItem constructor serves videoPraiseRequest, starVideo and
 * videoShortPraise, which read mParam. The ListBean constructor serves commentPrasise, which reads
 * mListBean. The field that the other constructor would set stays null.
 */
public class VideoPlayRequest {
    private Context mContext;
    private VideoCommentResult.ListBean mListBean;
    /**
     * Callbacks change this object in place. thumbs_up_num, like_id and star_id record the server
     * state, so later calls choose between add and delete and compute the count from them.
     */
    private VideoItem mParam;

    public VideoPlayRequest(Context context, VideoItem videoContentBean) {
        mContext = context;
        mParam = videoContentBean;
    }

    public VideoPlayRequest(Context context, VideoCommentResult.ListBean listBean) {
        mContext = context;
        mListBean = listBean;
    }

    /**
     * praise is the CheckBox's new checked state: true adds a like, and false removes the like
     * stored in mParam's like_id. The shown count is default_thumbs_up_num plus thumbs_up_num, and
     * only thumbs_up_num moves by one. For example, default 10 and thumbs 4 show 15 after a like
     * and 13 after an unlike.
     */
    public void videoPraiseRequest(boolean praise, CheckBox checkBox, TextView praiseCountTv, String modelName) {
        // A null config skips the request entirely, and the final else reverses the tap.
        AppConfig.Config mAppConfig = AppConfiger.getInstance().getConfig(mContext);
        // memberId stays 0 when thumbs are unrestricted, so the request then goes out without a
        // logged-in member.
        int memberId = 0;
        if (mAppConfig != null) {
            if (mAppConfig.isNORestrictThumbs) {
                // Without thumb restriction a praise cannot be withdrawn
                if (!praise) {
                    checkBox.setChecked(true);
                    checkBox.setEnabled(true);
                    changeLikeCheckBoxBg(true, checkBox, modelName);
                    return;
                }
            } else {
                // A null user undoes the tap and sends nothing.
                TMUser user = CommonUtils.toLogin(mContext);
                if (user == null) {
                    checkBox.setChecked(!praise);
                    checkBox.setEnabled(true);
                    return;
                }
                memberId = user.getMember_id();
            }
            // The hook runs before the request, so it records the attempt whether or not the
            // server accepts it.
            VideoUtils.hookPraise(praise, mParam.getVideo_id(), modelName);
            HashMap<String, String> headers = new HashMap<>();
            // Both branches use the same header set, and the token is read again on every call.
            headers.put("token", TMSharedPUtil.getTMToken(mContext));
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            if (praise) {
                HashMap<String, Object> param = new HashMap<>();
                param.put("video_id", mParam.getVideo_id());
                param.put("member_id", memberId);
                String json = new Gson().toJson(param);
                final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                Api.getInstance().service.addVideoPraise(headers, body)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<AddPraiseResult>() {
                            @Override
                            public void accept(AddPraiseResult result) throws Exception {
                                // Only code 200 updates the count and like_id. Any other code
                                // leaves the box checked and its icon unchanged; the box is only
                                // re-enabled.
                                if (result.getCode() == 200) {
                                    // An exception in this block is caught and dropped, for
                                    // example a null data object or a like_id that Integer.valueOf
                                    // cannot parse. Steps before the failing one keep their
                                    // effect.
                                    try {
                                        int praiseCount = mParam.getDefault_thumbs_up_num() + mParam.getThumbs_up_num() + 1;
                                        praiseCountTv.setText(praiseCount + "");
                                        praiseCountTv.setVisibility(View.VISIBLE);
                                        mParam.setThumbs_up_num(mParam.getThumbs_up_num() + 1);
                                        // The delete branch later sends this stored like_id, so a
                                        // later unlike relies on this value.
                                        mParam.setLike_id(Integer.valueOf(result.getData().getLike_id()));
                                        ToastUtil.showToast("点赞成功");
                                        changeLikeCheckBoxBg(true, checkBox, modelName);
                                    } catch (Exception e) {
                                    }
                                }
                                checkBox.setEnabled(true);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                // A network or parse failure unchecks the box and restores the
                                // unliked icon.
                                checkBox.setChecked(false);
                                checkBox.setEnabled(true);
                                changeLikeCheckBoxBg(false, checkBox, modelName);
                                ToastUtil.showToast("操作失败");
                            }
                        });
            } else {
                HashMap<String, Object> param = new HashMap<>();
                // This sends the like_id saved by an earlier add, or the value the item was loaded
                // with.
                param.put("like_id", mParam.getLike_id());
                param.put("member_id", memberId);
                param.put("video_id", mParam.getVideo_id());
                String json = new Gson().toJson(param);
                final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                Api.getInstance().service.deleteVideoPraise(headers, body)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<APIResult<List<String>>>() {
                            @Override
                            public void accept(APIResult<List<String>> result) throws Exception {

                                // The reply's code is not checked, so any delivered response
                                // lowers the count and clears like_id to 0.
                                int praiseCount = mParam.getDefault_thumbs_up_num() + mParam.getThumbs_up_num() - 1;
                                praiseCountTv.setText(praiseCount + "");
                                mParam.setLike_id(0);
                                mParam.setThumbs_up_num(mParam.getThumbs_up_num() - 1);
                                checkBox.setEnabled(true);
                                changeLikeCheckBoxBg(false, checkBox, modelName);
                                ToastUtil.showToast("取消点赞成功");
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                // On error the like is treated as still present, so the box is
                                // rechecked and the liked icon restored.
                                checkBox.setChecked(true);
                                checkBox.setEnabled(true);
                                changeLikeCheckBoxBg(true, checkBox, modelName);
                            }
                        });
            }
        } else {
            // Without a config no request is made; the tap is reversed and the icon follows it.
            checkBox.setChecked(!praise);
            checkBox.setEnabled(true);
            changeLikeCheckBoxBg(!praise, checkBox, modelName);
        }
    }


    /**
     * Follows the same add/remove pattern as videoPraiseRequest, but for the comment in mListBean,
     * and it always requires login. The shown count is like_count alone: 7 becomes 8 after a like
     * and 6 after an unlike. Icons are not changed here.
     */
    public void commentPrasise(boolean praise, CheckBox checkBox, TextView praiseCountTv) {
        TMUser user = CommonUtils.toLogin(mContext);
        if (user == null) {
            checkBox.setChecked(!praise);
            checkBox.setEnabled(true);
            return;
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("token", TMSharedPUtil.getTMToken(mContext));
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        if (praise) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("comment_id", mListBean.getComment_id());
            param.put("member_id", user.getMember_id());
            String json = new Gson().toJson(param);
            final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            Api.getInstance().service.addCommentPraise(headers, body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<AddPraiseResult>() {
                        @Override
                        public void accept(AddPraiseResult result) throws Exception {
                            // The response code is not inspected, so any delivered response raises
                            // the count.
                            try {
                                int praiseCount = mListBean.getLike_count() + 1;
                                praiseCountTv.setText(praiseCount + "");
                                mListBean.setLike_count(praiseCount);
                                // If data or like_id is missing, the exception skips the toast. By
                                // then like_count has already been raised, and the box is still
                                // re-enabled below.
                                mListBean.setLike_id(Integer.valueOf(result.getData().getLike_id()));
                                ToastUtil.showToast("点赞成功");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            checkBox.setEnabled(true);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            // Failure unchecks the box, and like_count and like_id keep their
                            // earlier values.
                            checkBox.setChecked(false);
                            checkBox.setEnabled(true);
                            ToastUtil.showToast("操作失败");
                        }
                    });
        } else {
            HashMap<String, Object> param = new HashMap<>();
            // The delete body identifies the like by comment and member, not by the stored
            // like_id.
            param.put("comment_id", mListBean.getComment_id());
            param.put("member_id", user.getMember_id());
            String json = new Gson().toJson(param);
            final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            Api.getInstance().service.deleteCommentPraise(headers, body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<APIResult<List<String>>>() {
                        @Override
                        public void accept(APIResult<List<String>> result) throws Exception {
                            int praiseCount = mListBean.getLike_count() - 1;
                            praiseCountTv.setText(praiseCount + "");
                            // like_id is cleared and like_count lowered for any delivered
                            // response, whatever its code.
                            mListBean.setLike_id(0);
                            mListBean.setLike_count(praiseCount);
                            checkBox.setEnabled(true);
                            ToastUtil.showToast("取消点赞成功");
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            // Failure leaves the comment counted as liked and rechecks the box.
                            checkBox.setChecked(true);
                            checkBox.setEnabled(true);
                        }
                    });
        }
    }


    /**
     * The direction comes from videoItem's star_id, not from the CheckBox state. The add request
     * and the stored starId both use mParam, so the VideoItem constructor must have been used.
     */
    public void starVideo(boolean star, CheckBox checkBox, VideoItem videoItem, String modelName) {
        // isCollected is true when star_id is 0, meaning this call adds the favourite. For
        // example, star_id 0 leads to addStar, and star_id 42 leads to deleteStar.
        boolean isCollected = videoItem.getStar_id() == 0 ? true : false;
        final TMUser user = CommonUtils.toLogin(mContext);
        if (user == null) {
            // Without login, the box and icon are set to the opposite of isCollected, which is the
            // state before the tap. setEnabled is not called on this path.
            checkBox.setChecked(!isCollected);
            changeCheckBoxBg(!isCollected, checkBox, modelName);
            return;
        }
        VideoUtils.hookStar(isCollected, videoItem.getVideo_id(), modelName);
        // The audio model name selects the audio details screen as the place name sent with
        // addStar; every other name selects the video detail screen.
        String placeName = modelName.equals("音频") ? "com.pelbelio.news.mobile.live_xm.audio.ui.AudioDetailsActivity" : "com.pelbelio.news.mobile.live_xm.video.VideoPlayDetailActivity";
        if (isCollected) {
            // Star carries only the video id and is passed to addStar as a JSON string.
            Star star1 = new Star();
            star1.videoId = videoItem.getVideo_id();
            Api.getInstance().service.addStar(mParam.getVideo_id(), user.getMember_id(), true, placeName, JsonUtils.toJson(star1))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<PraiseResult>() {
                        @Override
                        public void accept(PraiseResult result) {
                            // The stored starId makes the next call see a non-zero star_id and
                            // delete. A missing or unparsable starId throws here, before the box
                            // is re-enabled.
                            mParam.setStar_id(Integer.valueOf(result.data.starId));
                            checkBox.setEnabled(true);
                            changeCheckBoxBg(true, checkBox, modelName);
                            ToastUtil.showToast("收藏成功");
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            throwable.printStackTrace();
                            checkBox.setChecked(false);
                            changeCheckBoxBg(false, checkBox, modelName);
                            checkBox.setEnabled(true);
                            ToastUtil.showToast("操作失败");
                        }
                    });
        } else {

            // The delete is keyed by video id and member id only; no star id is sent.
            int video_id = mParam.getVideo_id();
            Api.getInstance().service.deleteStar(video_id, user.getMember_id())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<DeletePraiseResult>() {
                        @Override
                        public void accept(DeletePraiseResult baseResult) {
                            // Resetting star_id to 0 makes the next call add again.
                            mParam.setStar_id(0);
                            checkBox.setEnabled(true);
                            changeCheckBoxBg(false, checkBox, modelName);
                            ToastUtil.showToast("取消收藏成功");
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            throwable.printStackTrace();
                            // Failure restores the checked, favourited look.
                            checkBox.setChecked(true);
                            changeCheckBoxBg(true, checkBox, modelName);
                            checkBox.setEnabled(true);
                            ToastUtil.showToast("操作失败");
                        }
                    });
        }
    }

    /**
     * When isS is true, the liked icon is tinted with the theme color using SRC_ATOP, which keeps
     * the icon's alpha shape and fills it with that color. When false, the untinted default icon
     * is shown. The audio model name picks the audio icons.
     */
    private void changeLikeCheckBoxBg(boolean isS, CheckBox checkBox, String modelName) {
        if (isS) {
            try {
                // If Color.parseColor rejects the theme color string, it throws
                // IllegalArgumentException. The catch below handles it, and the background stays
                // as it was.
                String tmColor = TMSharedPUtil.getTMThemeColor(checkBox.getContext().getApplicationContext());
                int color = Color.parseColor(tmColor);
                Drawable drawable = "音频".equals(modelName) ? checkBox.getResources().getDrawable(R.mipmap.live_xm_audio_paraise) : checkBox.getResources().getDrawable(R.mipmap.ic_live_play_praise_selected);
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                checkBox.setBackground(drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Drawable drawable = "音频".equals(modelName) ? checkBox.getResources().getDrawable(R.mipmap.live_xm_audio_paraise_default) : checkBox.getResources().getDrawable(R.mipmap.ic_live_play_right_praise);
                checkBox.setBackground(drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chooses the favourite icons the same way changeLikeCheckBoxBg chooses the like icons, except
     * that the unselected icon is tinted white instead of left untinted.
     */
    private void changeCheckBoxBg(boolean isCollected, CheckBox checkBox, String modelName) {
        if (isCollected) {
            try {
                String tmColor = TMSharedPUtil.getTMThemeColor(checkBox.getContext().getApplicationContext());
                int color = Color.parseColor(tmColor);
                Drawable drawable = "音频".equals(modelName) ? checkBox.getResources().getDrawable(R.mipmap.live_xm_audio_like) : checkBox.getResources().getDrawable(R.mipmap.ic_live_play_title_collect_pressed);
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                checkBox.setBackground(drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // A white tint with SRC_ATOP turns every opaque pixel of the default icon white.
                int color = Color.parseColor("#ffffff");
                Drawable drawable = "音频".equals(modelName) ? checkBox.getResources().getDrawable(R.mipmap.live_xm_audio_like_default) : checkBox.getResources().getDrawable(R.mipmap.ic_live_play_title_collect);
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                checkBox.setBackground(drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A single likeVideo call serves both like and unlike. The direction of the local update comes
     * from mParam's like_id, not from praised: 0 means the item becomes liked. For example,
     * default 3, thumbs 2 and like_id 0 show 6, then store thumbs 3 and like_id 1.
     */
    public void videoShortPraise(boolean praised, CheckBox checkBox, TextView praiseCountTv, String modelName) {
        TMUser user = CommonUtils.toLogin(mContext);
        if (user == null) {
            checkBox.setChecked(!praised);
            checkBox.setEnabled(true);
            return;
        }
        int memberId = user.getMember_id();
        // praised is used only for this hook and for undoing the tap when login or the network
        // fails.
        VideoUtils.hookPraise(praised, mParam.getVideo_id(), modelName);
        Api.getInstance().service.likeVideo(
                mParam.getVideo_id(),
                memberId
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A non-200 code leaves counts and like_id unchanged and only re-enables the
                    // box, without reverting it.
                    if (result.code == 200) {
                        if (mParam.getLike_id() == 0) {
                            // 1 is stored as a liked marker, not as a server id.
                            mParam.setLike_id(1);
                            praiseCountTv.setText(mParam.getDefault_thumbs_up_num() + mParam.getThumbs_up_num() + 1 + "");
                            mParam.setThumbs_up_num(mParam.getThumbs_up_num() + 1);
                        } else {
                            mParam.setLike_id(0);
                            praiseCountTv.setText(mParam.getDefault_thumbs_up_num() + mParam.getThumbs_up_num() - 1 + "");
                            mParam.setThumbs_up_num(mParam.getThumbs_up_num() - 1);
                        }
                    }
                    checkBox.setEnabled(true);
                }, throwable -> {
                    throwable.printStackTrace();
                    // On failure the checkbox goes back to its state before the tap.
                    checkBox.setChecked(!praised);
                    checkBox.setEnabled(true);
                });
    }

}
