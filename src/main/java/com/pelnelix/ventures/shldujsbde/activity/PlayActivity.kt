/*
 * Shows one live room with two players: the Qiniu player in playerView sends its network, state
 * and buffering events to this activity, and the Jzvd player playerMp4 loops either a recorded
 * playback or a fallback clip. initView registers the activity as the Qiniu listener. initData
 * loads the room in a coroutine, fills the header, tabs and view model, and posts polling tasks on
 * the shared Ext.handler. The player callbacks move between the two players: onOpenFailed releases
 * the live player and calls playMp4, and a successful reconnect calls stopMp4. reset() undoes
 * initView's registration, both on a failed open and in onDestroy.
 */
package com.pelnelix.ventures.shldujsbde.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import cn.jzvd.JZDataSource
import cn.jzvd.Jzvd

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.TimeUtils
import com.lxj.xpopup.XPopup
import com.qiniu.qmedia.component.player.QIPlayerBufferingListener
import com.qiniu.qmedia.component.player.QIPlayerMediaNetworkListener
import com.qiniu.qmedia.component.player.QIPlayerStateChangeListener
import com.qiniu.qmedia.component.player.QPlayerSetting
import com.qiniu.qmedia.component.player.QPlayerState
import com.qiniu.qmedia.component.player.QURLType
import com.mirivo.utils.Ext
import com.mirivo.utils.setOnSafeClickListener
import com.mirivo.utils.setScale
import com.mirivo.utils.activitymessenger.putExtras
import com.mirivo.utils.activitymessenger.get
import com.mirivo.utils.adapter.MyFragmentPagerAdapter
import com.mirivo.utils.tintColor
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.activity.mine.LoginActivity
import com.pelnelix.ventures.shldujsbde.base.BaseTitleActivity
import com.pelnelix.ventures.shldujsbde.databinding.ActivityPlayBinding
import com.pelnelix.ventures.shldujsbde.entity.LiveRoomStatistics
import com.pelnelix.ventures.shldujsbde.http.Api
import com.pelnelix.ventures.shldujsbde.utils.JZMediaExo
import com.pelnelix.ventures.shldujsbde.utils.MMKVRepository
import com.pelnelix.ventures.shldujsbde.utils.glide
import com.pelnelix.ventures.shldujsbde.utils.formatNumber
import com.pelnelix.ventures.shldujsbde.utils.isWhite
import com.pelnelix.ventures.shldujsbde.utils.logAndToast
import com.pelnelix.ventures.shldujsbde.utils.showConfirmDialog
import com.pelnelix.ventures.shldujsbde.utils.toColor
import com.pelnelix.ventures.shldujsbde.viewmodel.PlayViewModel

import kotlinx.coroutines.launch

import kotlin.jvm.internal.Ref.LongRef
import kotlin.math.min

/**
 * Implements the three Qiniu listener interfaces itself, so the same instance is passed to
 * add…Listener in initView and to remove…Listener in reset.
 */
class PlayActivity : BaseTitleActivity<ActivityPlayBinding>(),QIPlayerMediaNetworkListener,
    QIPlayerStateChangeListener ,QIPlayerBufferingListener {
    /**
     * Scoped to this activity, so repeated lookups return the same PlayViewModel; playMp4 reads
     * the room from its bean.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(PlayViewModel::class.java) }
    val url by lazy { intent.get<String>("url") }
    val testUrl by lazy { intent.get<String>("testUrl") }
    val id by lazy { intent.get<String>("id") }
    /**
     * Holds six heart bitmaps, loaded when the activity is constructed; the diverge animation
     * picks one by index 0..5, so the random index in the like handler must stay below mList.size.
     */
    private var mList: ArrayList<Bitmap> = arrayListOf(
        (Ext.getDrawable(R.drawable.heart) as BitmapDrawable).bitmap,
        (Ext.getDrawable(R.drawable.heart1) as BitmapDrawable).bitmap,
        (Ext.getDrawable(R.drawable.heart2) as BitmapDrawable).bitmap,
        (Ext.getDrawable(R.drawable.heart3) as BitmapDrawable).bitmap,
        (Ext.getDrawable(R.drawable.heart4) as BitmapDrawable).bitmap,
        (Ext.getDrawable(R.drawable.heart5) as BitmapDrawable).bitmap
    )
    /**
     * Live counters shown by updataNum; while it is null, like clicks still increase clickCount
     * but no displayed number changes.
     */
    var initStaticBean:LiveRoomStatistics?=null
    var clickCount=0
    var isCounting=false
    /**
     * Holds the reconnect countdown task, so it is posted only once per outage and can be removed
     * on success or in onDestroy.
     */
    var runnable: Runnable?=null
    var isFullScreen=false
    override fun initListener() {
        super.initListener()
        titleBar.rightView.setOnSafeClickListener {
            showDialogShare()
        }
        binding.imgLike.setOnClickListener {
            // Math.random() is below 1, so with six bitmaps the product is below 6 and toInt()
            // gives 0 to 5. The animation runs before the login check, so guests see hearts too.
            binding.divergeView.startDiverges((Math.random() * mList.size).toInt())
            if(MMKVRepository.token.isEmpty()){
                showConfirmDialog("此操作需要登录") {
                    LoginActivity.startAction(ActivityUtils.getTopActivity())
                }
                return@setOnClickListener
            }
            if(!isCounting){
                isCounting=true
                // likes are collected for 3 seconds, then sent together and the counter is reset
                Ext.handler.postDelayed(ClickCountResetTask(this), 3000)
            }
            clickCount+=1
            initStaticBean?.apply {
                likeCount+=1
                updataNum()
            }
        }
        titleBar.leftView.setOnSafeClickListener {
            ActivityUtils.getTopActivity().onBackPressed()
        }
        // A new LongRef gives the listener its own mutable long that persists between clicks.
        binding.imageView6.setOnClickListener(ExitClickListenerSecond(LongRef()))

        binding.scale.setOnClickListener {
            // Only rooms whose liveMethod is "0" rotate the screen; other rooms only resize the
            // player.
            if(viewModel.bean.value?.liveMethod=="0"){
                if(ScreenUtils.isLandscape()){
                    ScreenUtils.setPortrait(this)
                }else{
                    ScreenUtils.setLandscape(this)
                }
            }
            binding.playerView.apply {
                // The same params object is changed in place and assigned back at the end, which
                // makes the view lay out with the new height.
                val params = layoutParams as ConstraintLayout.LayoutParams
                if(!isFullScreen){
                    isFullScreen = true
                    params.apply {
                        this.height = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                    binding.layoutComment.visibility = GONE
                    titleBar.visibility = GONE
                    val layout: FrameLayout =this@PlayActivity.findViewById(android.R.id.content)

                    BarUtils.setStatusBarColor(this@PlayActivity, Color.BLACK)
                    // In full screen the top padding drops to the status bar height alone, because
                    // the title bar is hidden.
                    layout.getChildAt(0).setPadding(0,BarUtils.getStatusBarHeight(),0,0)
                }else{
                    isFullScreen = false
                    params.apply {

                        // The player returns to a 16:9 box based on the shorter screen side, e.g.
                        // 1080×2340 gives 1080*9/16 = 607 with integer division.
                        this.height = min(ScreenUtils.getScreenHeight(), ScreenUtils.getScreenWidth())*9/16
                    }
                    binding.layoutComment.visibility = VISIBLE
                    titleBar.visibility = VISIBLE

                    BarUtils.setStatusBarColor(this@PlayActivity, MMKVRepository.themeColor.toColor())
                    val layout: FrameLayout =this@PlayActivity.findViewById(android.R.id.content)

                    // The padding adds the title height back because titleBar is visible again.
                    layout.getChildAt(0).setPadding(0,BarUtils.getStatusBarHeight()+Ext.getDimension(R.dimen.title_height).toInt(),0,0)
                }
                layoutParams=params

            }

        }

        binding.layoutComment.setOnSafeClickListener {
            if(MMKVRepository.token.isEmpty()){
                showConfirmDialog("此操作需要登录") {
                    LoginActivity.startAction(ActivityUtils.getTopActivity())
                }
                return@setOnSafeClickListener
            }
            showDialog()
        }

    }

    fun playMp4() {
        viewModel.bean.value?.apply {
            // Without a fallback URL nothing is shown. Because apply is inline, this return leaves
            // playMp4 itself.
            if(shimUrl.isNullOrEmpty()){
                return
            }

            // Plays the fallback only while the room is still marked live and past its start time.
            // The visibility check keeps a second failed open from calling setUp again on a player
            // that is already showing.
            if(!isLiveEnd(liveStatusBool)&&
                TimeUtils.getNowMills() > TimeUtils.string2Millis(startTime, "yyyy-MM-dd HH:mm:ss") &&
                binding.playerMp4.visibility==GONE
            ){
                binding.playerMp4.visibility= VISIBLE
                binding.playerMp4.setUp(JZDataSource(shimUrl, "").apply { looping=true }, Jzvd.SCREEN_NORMAL, JZMediaExo::class.java)
                binding.playerMp4.posterImageView.glide(coverUrl)
                binding.playerMp4.startVideo()
            }
        }
    }

    fun stopMp4() {
        // Leaves any Jzvd full screen first, so hiding the view does not leave a full-screen copy
        // behind.
        Jzvd.backPress()
        binding.playerMp4.visibility= GONE
        Jzvd.CURRENT_JZVD?.mediaInterface?.pause()
    }

    /**
     * Describes one tab; sort orders the tabs and enable decides whether the tab appears at all.
     */
    data class InnerBean(
        var name:String="",var sort:Int=0,var enable:Boolean=false,var fragment: Fragment= Fragment()
    )

    override fun initView() {
        super.initView()
        /**
         * Keeps the screen on while watching.
         */
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        titleBar.setLineVisible(false)
        if(!MMKVRepository.themeColor.isWhite()){
            // On a non-white theme the share icon is tinted white so it stays visible on the
            // coloured bar.
            titleBar.rightIcon=Ext.getDrawable(R.drawable.ic_baseline_share_24)?.tintColor(Color.WHITE)
        }

        viewModel.id.value=id
        binding.playerView.apply {
            playerControlHandler.init(this@PlayActivity)
            // The decoder is set right after init, before any listener is added.
            playerControlHandler.setDecodeType(QPlayerSetting.QPlayerDecoder.QPLAYER_DECODER_SETTING_AUTO)
            playerControlHandler.addPlayerMediaNetworkListener(this@PlayActivity)
            playerControlHandler.addPlayerStateChangeListener(this@PlayActivity)
            playerControlHandler.addPlayerBufferingChangeListener(this@PlayActivity)
        }

        /**
         * Runs after layout, so measuredWidth is real; hearts float towards the top centre of
         * divergeView.
         */
        binding.divergeView.apply { post {
            setEndPoint(PointF((binding.divergeView.measuredWidth / 2).toFloat(), 0f))
            // The provider receives the index passed to startDiverges and casts it back to Int.
            setDivergeViewProvider { mList[it as Int] }
        }}
        binding.imgLike.setScale()
    }

    override fun initData() {
        super.initData()
        // Stops Jzvd from resuming a saved position, so playback and fallback clips start from the
        // beginning.
        Jzvd.SAVE_PROGRESS=false
        lifecycleScope.launch {
            // A null result skips every UI update below, but pushBrowse still runs.
            val bean=Api.getLiveRoomList(id.toString())
            bean?.apply {
                binding.tvStatu.apply {
                    binding.textView144.text=title
                    binding.textView15.text=startTime
                    binding.layoutComment.visibility=if(isComment) VISIBLE else GONE
                    text=if(liveStatusBool) "" else "直播已结束"
                    // Before the start time and not yet live: the label shows the start time and
                    // the like button is hidden.
                    if(TimeUtils.getNowMills() <TimeUtils.string2Millis(startTime, "yyyy-MM-dd HH:mm:ss")
                        &&isLiveEnd(liveStatusBool)){
                        text = "该直播 $startTime 开播"
                        binding.imgLike.visibility= GONE
                    }
                }
                // After the start time, not live, with playback enabled: the recording loops in
                // playerMp4, but only if playbackUrl is non-empty.
                if(TimeUtils.getNowMills() >TimeUtils.string2Millis(startTime, "yyyy-MM-dd HH:mm:ss") &&
                    isLiveEnd(liveStatusBool)
                        &&playbackStatus){
                   if(!playbackUrl.isNullOrEmpty()) {
                       binding.playerMp4.visibility= VISIBLE
                       binding.playerMp4.setUp(JZDataSource(playbackUrl, "").apply { looping=true }, Jzvd.SCREEN_NORMAL, JZMediaExo::class.java)
                       binding.playerMp4.posterImageView.glide(coverUrl)
                       binding.playerMp4.startVideo()
                   }
                }
                // tabs are shown only when enabled, ordered by their configured sort value
                liveRoomShowConfig?.apply {
                    val list=arrayListOf<InnerBean>(
                        InnerBean("简介",blurbSort,blurbEnable,PlayDesFragment.getInstance()),
                        InnerBean("主播厅",infoSort,infoEnable,PlayShowFragment.getInstance()),
                        InnerBean("评论",commentSort,commentEnable,PlayCommentFragment.getInstance())
                    ).filter { it.enable }.sortedBy { it.sort }
                    // When every tab is disabled, the pager gets no adapter and the tab strip is
                    // left unset.
                    if(list.isNotEmpty()){
                        binding.vp.apply {
                            adapter=MyFragmentPagerAdapter(supportFragmentManager,list.map { it.fragment } as ArrayList<Fragment>)
                        }
                        binding.tab.setIndicatorColor(MMKVRepository.themeColor.toColor())
                        binding.tab.setViewPager(binding.vp,list.map { it.name }.toTypedArray())
                    }
                }
            }
            bean?.apply {
                // Set only after the UI is filled. Until then viewModel.bean is null and playMp4
                // does nothing.
                viewModel.bean.value=this
                if(!isLiveEnd(liveStatusBool)){
                    // Only a live room polls its counters, every second.
                    Ext.handler.post(StatisticsPollingTask(Ext.handler, 1000, LongRef(), this@PlayActivity))
                }
            }
            Api.pushBrowse(id.toString())
        }
        // Posted at once, outside the coroutine, so this task starts before the room data has
        // loaded.
        Ext.handler.post(PlayStatusPollingTask(Ext.handler, 5000, LongRef(), this))
    }

    /**
     * Returns the negation, so isLiveEnd(liveStatusBool) is true exactly when liveStatusBool is
     * false, which the code treats as not live.
     */
    private fun isLiveEnd(isEnd: Boolean)= !isEnd

    fun updataNum() {
        initStaticBean?.apply {
            // Only likeCount is formatted with formatNumber; browse and comment counts are shown
            // raw.
            binding.tvCount.text="观看人数:${browseCount} 点赞:${likeCount.formatNumber()} 评论:${commentCount}"
            binding.imgLike.text=likeCount.formatNumber()
        }
    }

    override fun onDestroy() {
        // Removes the reconnect countdown so it cannot touch views after destruction.
        runnable?.apply {
            Ext.handler.removeCallbacks(this)
        }
        reset()
        super.onDestroy()
    }

    /**
     * Removes this activity from all three Qiniu listener lists, then releases the player.
     */
    fun reset() {
        binding.playerView.apply {
            playerControlHandler.removePlayerMediaNetworkListener(this@PlayActivity)
            playerControlHandler.removePlayerStateChangeListener(this@PlayActivity)
            playerControlHandler.removePlayerBufferingChangeListener(this@PlayActivity)
            playerControlHandler.release()
        }
    }

    /**
     * On a failed open the live player is released and the fallback clip is tried. playMp4
     * re-checks the room state, so it may still show nothing.
     */
    override fun onOpenFailed(userType: String, urlType: QURLType, url: String, error: QIPlayerMediaNetworkListener.OpenError) {
        "${error.error} ${error.name}".logAndToast()
        binding.progressBar.visibility = GONE
        binding.tvStatu.text="直播已结束"
        reset()
        playMp4()
    }
    var retryTimeMin=5_000
    var retryTimeMax=300_000
    override fun onReconnectStart(userType: String, urlType: QURLType, url: String, retryTime: Int) {

    }

    override fun onReconnectEnd(userType: String, urlType: QURLType, url: String, retryTime: Int, error: QIPlayerMediaNetworkListener.OpenError) {
        // Starts the countdown only on the first reconnect report; later reports reuse the same
        // task.
        if(runnable==null){
            runnable=ReconnectCountdownTask(Ext.handler, 1000, LongRef(), this).also { Ext.handler.post(it) }
        }
        // A NONE error means the reconnect worked: the countdown is cancelled and cleared so a
        // later outage can start a fresh one, and the fallback clip is stopped.
        if(error.name==QIPlayerMediaNetworkListener.OpenError.NONE.name){
            "重连成功${error.error} ${error.name}".logAndToast()
            runnable?.apply {
                Ext.handler.removeCallbacks(this)
            }
            runnable=null
            stopMp4()
        }
    }

    override fun onBackPressed() {
        // When Jzvd consumes the back press, the activity stays open without asking.
        if (Jzvd.backPress()) {
            return;
        }
        // The activity closes only after the user confirms. The title bar's back button also comes
        // here when this activity is on top.
        showConfirmDialog("确定退出直播间吗") {
            super.onBackPressed()
        }
    }

    override fun onStateChanged(state: QPlayerState) {
        println("-----------------$state")
        when(state){
            QPlayerState.PREPARE ->{
                binding.progressBar.visibility = VISIBLE
            }
            QPlayerState.PLAYING->{
                // Clears any earlier status text such as "直播已结束" once the stream plays.
                binding.tvStatu.text=""
            }
            QPlayerState.ERROR ->{
                binding.progressBar.visibility = GONE
            }
            else -> {
            }
        }
    }

    override fun onBufferingEnd() {
        binding.progressBar.visibility = GONE
    }

    override fun onBufferingStart() {
        binding.progressBar.visibility = VISIBLE
    }

    override fun setTitle() ="直播详情"
    override fun onPause() {
        super.onPause()
        // Releases every Jzvd video when the activity leaves the foreground.
        Jzvd.releaseAllVideos()
    }

    fun showDialog() {
        // Opens the soft keyboard with the comment dialog, and destroys the dialog when it is
        // dismissed.
        XPopup.Builder(this)
            .autoOpenSoftInput(true)
            .isDestroyOnDismiss(true)
            .asCustom(PlayCommentDialog(this)).also {
            it.show()
        }
    }

    fun showDialogShare() {
        XPopup.Builder(this)
            .asCustom(PlayShareDialog(this)).also {
                it.show()
            }
    }

    /**
     * The WeChat API object is created on first access, not when the activity starts.
     */
    val api: IWXAPI by lazy { WXAPIFactory.createWXAPI( this, "WECHAT_APP_ID",false) }

    companion object{
        fun startAction(context: Context,url:String,id:String,testUrl:String) {
            // Puts the three extras that the lazy url, id and testUrl properties read back by the
            // same keys.
            context.startActivity(Intent(context, PlayActivity::class.java).putExtras("url" to url,"id" to id,"testUrl" to testUrl))
        }
    }

}
