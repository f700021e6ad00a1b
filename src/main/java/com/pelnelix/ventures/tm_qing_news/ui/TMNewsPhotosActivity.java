/*
 * Shows one photo set as swipeable pages with a caption, a comment count, a collect star, a share
 * button and a comment box with an emoticon panel. onCreate resolves the set id and type from the
 * intent. getPicsData then fetches the details once to build the pager, and again on each restart
 * to refresh mDetails and the comment count. mDetails is the shared state: it stays null until the
 * first response, and the collect, comment, share and comments-list actions all return early until
 * it arrives. mType picks between the two endpoint families for every request, and every
 * subscription goes into disposables, which onDestroy clears.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.ixnevex.tmkit.dev.track2.TrackUtils;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.PhotosPagerAdapter;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.FootprintUtils;
import com.pelnelix.ventures.tm_qing_news.common.JsonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Logger;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.AddCommentRes;
import com.pelnelix.ventures.tm_qing_news.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.BaseResult;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.InformationDetails;
import com.pelnelix.ventures.tm_qing_news.pojo.InformationDetailsRes;
import com.pelnelix.ventures.tm_qing_news.pojo.PhotoItem;
import com.pelnelix.ventures.tm_qing_news.pojo.PhotoItemWarp;
import com.pelnelix.ventures.tm_qing_news.pojo.Star;
import com.pelnelix.ventures.tools.TMStatusBarUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 图集详情活动
 */

public class TMNewsPhotosActivity extends TMActivity {

    /**
     * 图集ID
     */
    public static final String INFORMATION_ID = "information_id";
    /**
     * 图新闻类型
     */
    public static final String INFORMATION_TYPE = "information_type";

    /**
     * The pager whose current item decides which photo the share action uses and which caption is
     * shown.
     */
    private ViewPager mViewPager;
    private TextView tvIntro;
    private TextView tvOriginal;
    private ImageView imvCollect;
    private ImageView imvEoji;
    private LinearLayout emojiContent;
    private EditText etInput;
    private PhotosPagerAdapter adapter;
    /**
     * Collects every request subscription started here, so onDestroy can clear them together.
     */
    private Disposables disposables = new Disposables();
    /**
     * Id of the photo set. It stays -1 when the intent carries no id extra, and onCreate then
     * takes it from a JSON parameter.
     */
    private int informationId;
    private TextView tvPinglunNum;
    private Kb mKb;
    private XEmoticon xEmoticon;
    /**
     * Details from the latest successful fetch, null until then. Local edits to commentCount,
     * starId and starCount are overwritten when onRestart stores a fresh response.
     */
    private InformationDetails mDetails;
    /**
     * 1 selects the plain information endpoints; any other value selects the theme endpoints.
     */
    private int mType;
    /**
     * Created together with the showDetail event and passed again to disDetail, so the two
     * tracking calls refer to the same visit.
     */
    private String mUUID;
    /**
     * Index of the last selected page, starting at 0; onPageSelected uses it to reset the page
     * being left.
     */
    private int mPreviousPos;
    private ViewGroup bottomContainer;
    private TextView tvTitle;
    private LinearLayout linear_title;
    /**
     * Shared by the bottomContainer branch of onClick and by changeTitleState, so both toggles
     * read the same visibility state.
     */
    private boolean isShowTitle = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_activity_photos);
        TMStatusBarUtil.translucentStatusBar(this, true);
        int statusBargHeight = (int) CommonUtils.getStatusBarHeight(this);
        // Because the status bar is made translucent, the title container is padded by the status
        // bar height so its content sits below the bar.
        findViewById(R.id.title_container).setPadding(0, statusBargHeight, 0, 0);
        mViewPager = findViewById(R.id.view_pager);
        tvIntro = findViewById(R.id.intro);
        tvOriginal = findViewById(R.id.original);
        imvCollect = findViewById(R.id.collect);
        imvEoji = findViewById(R.id.emoji);
        emojiContent = findViewById(R.id.fl_emoji);
        etInput = findViewById(R.id.et_input);
        tvPinglunNum = findViewById(R.id.pinglun_num);
        bottomContainer = findViewById(R.id.bottomContainer);
        tvTitle = findViewById(R.id.tvTitle);
        linear_title = findViewById(R.id.linear_title);
        imvCollect.setOnClickListener(this);
        imvEoji.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.rl_pinlun).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        etInput.setOnKeyListener((v, keyCode, event) -> {
            boolean handler = false;
            // Enter is handled only on ACTION_UP, so one key press sends one comment rather than
            // one for each of the down and up events.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                sendComment();
                handler = true;
            }
            return handler;
        });
        informationId = getIntent().getIntExtra(INFORMATION_ID, -1);
        mType = getIntent().getIntExtra(INFORMATION_TYPE, 1);
        // Without an id extra, the set is read from a JSON Star in "paramStr", or in
        // "multi_window_arguments" when that is empty. A missing object, a zero id or a zero
        // picType shows a toast and closes the screen.
        if (informationId == -1) {
            String paramStr = getIntent().getStringExtra("paramStr");
            if (TextUtils.isEmpty(paramStr)) {
                paramStr = getIntent().getStringExtra("multi_window_arguments");
            }
            Star star = JsonUtils.fromJson(paramStr, Star.class);
            if (star == null || star.informationId == 0 || star.picType == 0) {
                ToastUtils.showToast(this, "参数错误");
                finish();
                return;
            }
            informationId = star.informationId;
            mType = star.picType;
        }
        // The first fetch builds the pager. scan_num is incremented once per creation, not on
        // restarts.
        getPicsData(true);
        incNum("scan_num");
        initEmoji();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes without rebuilding the pager: only mDetails and the comment count change.
        getPicsData(false);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs only when mKb.onBackPressed() returns false.
        if (!mKb.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // disDetail is sent only when details were loaded, matching the showDetail call made after
        // the first fetch.
        if (mDetails != null) {
            Track.disDetail(mDetails.informationId, mUUID);
        }
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.emoji) {
            setEmoji();
        } else if (id == R.id.collect) {
            handleStar();
        } else if (id == R.id.back) {
            finish();
        } else if (id == R.id.rl_pinlun) {
            // The comments screen opens only after the details have loaded, and it receives the
            // whole mDetails object along with mType.
            if (mDetails != null) {
                Intent intent = new Intent(this, TMPhotosCommentsActivity.class);
                intent.putExtra("comment_info", mDetails);
                intent.putExtra("comment_type", mType);
                startActivity(intent);
            }
        } else if (id == R.id.share) {
            shareLogic();
        } else if (id == R.id.bottomContainer) {
            // Hides the title with INVISIBLE, which keeps its space; changeTitleState uses GONE
            // for the same flag.
            if (isShowTitle) {
                linear_title.setVisibility(View.INVISIBLE);
                isShowTitle = false;
            } else {
                linear_title.setVisibility(View.VISIBLE);
                isShowTitle = true;
            }
        }
    }

    private void shareLogic() {
        if (mDetails == null || adapter == null) {
            return;
        }
        // Only sets whose isReprint equals 1 can be shared.
        if (mDetails.isReprint != 1) {
            Toast.makeText(this, "此图集不可分享", Toast.LENGTH_SHORT).show();
            return;
        }
        // Takes the wrapper for the current page. A null photoItem marks the trailing related-list
        // page, which has nothing to share.
        PhotoItemWarp itemData = adapter.getItemData(mViewPager.getCurrentItem());
        if (itemData.photoItem == null) {
            return;
        }
        PhotoItem photoItem = itemData.photoItem;
        TMLinkShare linkShare = new TMLinkShare();
        // The description falls back to the title when the intro is empty; both are prefixed with
        // a space.
        if (TextUtils.isEmpty(photoItem.intro) || "".equals(photoItem.intro)) {
            linkShare.setDescription(" " + photoItem.title);
        } else {
            linkShare.setDescription(" " + photoItem.intro);
        }
        linkShare.setTitle(" " + photoItem.title);
        // The thumbnail prefers the configured shareLogo and otherwise uses the photo, while the
        // shared link is always the photo's image path.
        AppConfig.Config appConfig = AppConfiger.getInstance().getConfig(this);
        if(appConfig != null && !TextUtils.isEmpty(appConfig.shareLogo)){
            linkShare.setThumb(appConfig.shareLogo);
        }else{
            linkShare.setThumb(photoItem.imgPath);
        }
        linkShare.setUrl(photoItem.imgPath);
        TMShareUtil.getInstance(this).shareLink(linkShare, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // forward_num and the share event are recorded only on completion; an error or a
                // cancel does nothing.
                incNum("forward_num");
                Track.share(mDetails.informationId);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
    }

    private void incNum(String shareNumKey) {
        // Increments the given counter key by 1 for this set and type, keeping the subscription so
        // it is cleared with the others.
        Disposable subscribe = UIUtils.incNum(this, informationId, shareNumKey, mType, 1);
        disposables.add(subscribe);
    }

    private void getPicsData(boolean isInit) {
        // isInit is true only for the call from onCreate; that run alone builds the pager and
        // starts tracking.
        int memberId = ServerConfig.getUserId(TMNewsPhotosActivity.this);
        Observable<InformationDetailsRes> observable = null;
        if (mType == 1) {
            observable = Api.getInstance().service.getInfoDetails(informationId, memberId);
        } else {
            observable = Api.getInstance().service.getThemeInfoDetails(informationId, memberId);
        }
        // The request runs on the io scheduler and results arrive on the main thread, so the
        // callbacks can update views directly.
        Disposable subscribe = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    mDetails = res.details;
                    tvPinglunNum.setText(String.valueOf(mDetails.commentCount));
                    if (isInit) {
                        // Only the first successful fetch builds the pages, sets the star icon
                        // from starId, records a footprint, and creates the UUID for showDetail.
                        initVp(res.details.imgArray, res.details.aboutList);
                        setCollectView(mDetails.starId != 0);
                        Star star = new Star();
                        star.informationId = mDetails.informationId;
                        star.picType = mType;
                        FootprintUtils.addPicFootprint(star, mType, this, informationId,mDetails.informationTitle,mDetails.informationTitle);
                        mUUID = TrackUtils.createUUID();
                        Track.showDetail(mDetails.informationId, mUUID);
                    }
                }, e -> {
                    // On failure, only the initial load shows the deleted message; a failed
                    // refresh just prints the stack trace.
                    if (isInit) {
                        Toast.makeText(TMNewsPhotosActivity.this, "此图集已删除", Toast.LENGTH_SHORT).show();
                    }
                    e.printStackTrace();
                });
        disposables.add(subscribe);
    }

    private void initEmoji() {
        // Builds the emoticon parser from both resolver factories. It also builds two seven-column
        // page sets, the default list and then the second list, each with its own icon. Both are
        // handed to the mKb builder with emojiContent as the container.
        xEmoticon = new XEmoticon.Builder()
                .addResolverFactory(XlhResolverFactory.create())
                .addResolverFactory(DefResolverFactory.create())
                .build();
        ArrayList<Emoticon> defEmoticonList = DefEmoticonUtils.getEmoticonList();
        ArrayList<Emoticon> xlhEmoticonlist = XlhEmoticonUtils.getEmoticonList();
        PageSet pageSet = new PageSet.Builder()
                .setColumn(7)
                .setEmoticons(defEmoticonList)
                .setIcon(R.mipmap.d_weixiao)
                .build();
        PageSet pageSet1 = new PageSet.Builder()
                .setColumn(7)
                .setEmoticons(xlhEmoticonlist)
                .setIcon(R.mipmap.lxh_xiaohaha)
                .build();
        mKb = new Kb.Builder(this)
                .addPageSet(pageSet)
                .addPageSet(pageSet1)
                .setOnEmoticonClickListener(new OnEmoticonClickListener() {
                    @Override
                    public void onEmoticonClick(Emoticon emoticon, int position, int page) {
                        // Emoticon taps are written into etInput through xEmoticon, which was
                        // built with both resolvers.
                        xEmoticon.insert2View(etInput, emoticon);
                    }

                    @Override
                    public void onOperation(String oper) {
                        // Only "DELETE_OPERATION" is handled; it removes content from etInput
                        // through XEmoticon.deleteEvent.
                        if ("DELETE_OPERATION".equals(oper)) {
                            XEmoticon.deleteEvent(etInput);
                        }
                    }
                })
                .with(emojiContent)
                .build();
    }

    private void initVp(List<PhotoItem> imgArray, ArrayList<Information> aboutList) {
        // Makes one page per photo and then, if aboutList is non-empty, one trailing page holding
        // the whole list. For example, 4 photos plus a related list give 5 pages, and index 4 is
        // the related page.
        List<PhotoItemWarp> warps = new ArrayList<>();
        PhotoItem photoItem = null;
        if (imgArray != null && !imgArray.isEmpty()) {
            photoItem = imgArray.get(0);
            // The page-change listener is attached only after setCurrentItem(0), so the caption
            // for the first photo has to be shown here.
            showInfo(1, photoItem.intro);
            for (PhotoItem item : imgArray) {
                warps.add(new PhotoItemWarp(item, null));
            }
        }

        if (aboutList != null && !aboutList.isEmpty()) {
            warps.add(new PhotoItemWarp(null, aboutList));
        }

        adapter = new PhotosPagerAdapter(getSupportFragmentManager(), warps);
        // Keeps up to 3 pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // When the selection moves, the adapter's object for the previous index is reset
                // if it is a TMNewsPhotosFragment. Since mPreviousPos starts at 0, the first swipe
                // resets page 0.
                if (mPreviousPos != -1 && mPreviousPos != position) {
                    Object item = adapter.instantiateItem(mViewPager, mPreviousPos);
                    if (item instanceof TMNewsPhotosFragment) {
                        ((TMNewsPhotosFragment) item).resetView();
                    }
                }
                mPreviousPos = position;
                // Photo pages show a caption numbered position + 1, the photo-set title and the
                // bottom bar. The related page is titled 推荐, and its bottom bar is hidden but
                // keeps its space.
                PhotoItemWarp itemData = adapter.getItemData(position);
                if (itemData.photoItem != null) {
                    showInfo(position + 1, itemData.photoItem.intro);
                    tvTitle.setText(R.string.tm_qing_news_photos_news);
                    bottomContainer.setVisibility(View.VISIBLE);
                } else {
                    tvTitle.setText("推荐");
                    bottomContainer.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void showInfo(int currentPos, String intro) {
        StringBuilder sb = new StringBuilder();
        // Requires mDetails with a non-null imgArray. The total counts photos only, so the related
        // page never appears in it. For example, the 2nd of 5 photos in an original set with intro
        // "abc" reads "(2/5) [原创]abc".
        sb.append("(").append(currentPos).append("/").append(mDetails.imgArray.size()).append(") ");
        // The source line shows originalIntro for original sets and originalUrl otherwise, wrapped
        // in full-width parentheses, and is hidden when that text is empty.
        if (mDetails.isOriginal == 1) {
            sb.append("[原创]");
            if (!TextUtils.isEmpty(mDetails.originalIntro)) {
                tvOriginal.setVisibility(View.VISIBLE);
                tvOriginal.setText(String.format(Locale.CHINESE, "（%s）", mDetails.originalIntro));
            } else {
                tvOriginal.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(mDetails.originalUrl)) {
                tvOriginal.setVisibility(View.VISIBLE);
                tvOriginal.setText(String.format(Locale.CHINESE, "（%s）", mDetails.originalUrl));
            } else {
                tvOriginal.setVisibility(View.GONE);
            }
        }
        sb.append(intro);
        tvIntro.setText(sb);
    }

    private void setEmoji() {
        // 键盘状态：100 收起，101 表情面板，102 软键盘
        int kbState = mKb.getKbState();
        // STATE_NONE opens the emoji panel, STATE_PANEL swaps it for the soft keyboard, and
        // STATE_SOFT_KEYBOARD closes the keyboard; the icon always shows the mode the next tap
        // switches to.
        if (kbState == Kb.STATE_NONE) {
            imvEoji.setImageResource(R.mipmap.tm_qing_news_input);
            mKb.showKb();
        } else {
            if (kbState == Kb.STATE_PANEL) {
                imvEoji.setImageResource(R.mipmap.tm_qing_news_biaoqing_white);
                mKb.openSoftKeyboard(etInput);
            } else if (kbState == Kb.STATE_SOFT_KEYBOARD) {
                imvEoji.setImageResource(R.mipmap.tm_qing_news_input);
                mKb.closeSoftKeyboard();
            }
        }
    }

    private void setCollectView(boolean isCollected) {
        // Color.parseColor throws on a string it does not recognise. The exception is caught and
        // printed, and because parsing comes first in the collected branch, the icon is then left
        // untouched.
        try {
            if (isCollected) {
                int tmThemeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(this));
                imvCollect.clearColorFilter();
                imvCollect.setImageResource(R.mipmap.tm_qing_news_star_yellow);
                imvCollect.setColorFilter(tmThemeColor);
            } else {
                imvCollect.clearColorFilter();
                imvCollect.setImageResource(R.mipmap.tm_qing_news_star_white);
                imvCollect.setColorFilter(Color.parseColor("#ffffff"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendComment() {
        String pinglun = etInput.getText().toString();
        // Sending requires non-empty text, loaded details and a non-null user from
        // CommonUtils.toLogin; otherwise the method returns without a request.
        if (TextUtils.isEmpty(pinglun)) {
            return;
        }
        if (mDetails == null) {
            return;//info还没刷新出来，不允许评论
        }
        TMUser tmUser = CommonUtils.toLogin(this);
        if (tmUser == null) {
            return;
        }
        int memberId = tmUser.getMember_id();
        // The box is cleared before the request goes out, so the typed text is not kept if the
        // send fails.
        etInput.setText(null);
        Observable<AddCommentRes> observable = null;
        if (mType == 1) {
            observable = Api.getInstance().service.sendComment(mDetails.informationId, memberId, pinglun, null);
        } else {
            observable = Api.getInstance().service.sendThemeComment(mDetails.informationId, memberId, pinglun, null);
        }
        Disposable subscribe = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // A non-200 code shows the server's message and leaves the count unchanged. On
                    // success, the count is pre-incremented in mDetails and shown, for example 12
                    // becoming 13.
                    if (res.code != 200) {
                        ToastUtils.showToast(this, res.message);
                        return;
                    }
                    tvPinglunNum.setText(String.valueOf(++mDetails.commentCount));
                    Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
                    Track.senComment(mDetails.informationId);
                }, e -> {
                    Toast.makeText(this, "评论失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                });
        disposables.add(subscribe);
    }

    private void handleStar() {
        if (mDetails == null) {
            return;//info还没刷新出来，不允许收藏
        }
        TMUser tmUser = CommonUtils.toLogin(this);
        if (tmUser == null) {
            return;
        }
        int memberId = tmUser.getMember_id();
        Observable<BaseResult> observable;
        // A zero starId sends an add request, whose body is a JSON Star holding the set id and
        // picType; any other value sends a delete. The local state flips only in the success
        // callback.
        if (mDetails.starId == 0) {
            Star star = new Star();
            star.informationId = mDetails.informationId;
            star.picType = mType;
            if (mType == 1) {
                observable = Api.getInstance().service.addStar(mDetails.informationId, memberId, true, null, JsonUtils.toJson(star), 2);
            } else {
                observable = Api.getInstance().service.addThemeStar(mDetails.informationId, memberId, "true", null, JsonUtils.toJson(star), 2);
            }
        } else {
            if (mType == 1) {
                observable = Api.getInstance().service.deleteStar(mDetails.informationId, memberId);
            } else {
                observable = Api.getInstance().service.deleteThemeinStar(mDetails.informationId, memberId);
            }
        }
        Disposable subscribe = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // After an add, starId is set to 1 only as a nonzero marker, because
                    // handleStar and setCollectView test it only against zero.
                    if (mDetails.starId > 0) {
                        mDetails.starId = 0;
                        mDetails.starCount--;
                        ToastUtils.showToast(TMNewsPhotosActivity.this, "取消收藏成功");
                        Track.disCollect(mDetails.informationId);
                    } else {
                        Track.collect(mDetails.informationId);
                        ToastUtils.showToast(TMNewsPhotosActivity.this, "收藏成功");
                        mDetails.starId = 1;
                        mDetails.starCount++;
                    }
                    setCollectView(mDetails.starId != 0);
                }, e -> {
                    // A failure is only logged, so the icon, starId and starCount stay as they
                    // were.
                    e.printStackTrace();
                    Logger.e("点赞或取消操作失败");
                });
        disposables.add(subscribe);
    }

    public void changeTitleState() {
        // A public toggle of the title bar that shares isShowTitle with onClick. It hides the bar
        // with GONE and does nothing while linear_title is still null.
        if (linear_title != null) {
            if (isShowTitle) {
                isShowTitle = false;
                linear_title.setVisibility(View.GONE);
            } else {
                isShowTitle = true;
                linear_title.setVisibility(View.VISIBLE);
            }
        }
    }
}
