/*
 * Overlays an ad video player on a view group, and makes pausing a GSY video player show a
 * randomly chosen ad. The singleton holds the shared state: adPlayer is the current overlay
 * player, lastVg the group it was added to, and cp the position saved on pause. showAd first hides
 * any earlier overlay, then wraps a new AdPlayer in a FrameLayout tagged with adpId and adds it to
 * the group; hideAd releases the player and removes that frame by id. setAdPlayer installs
 * start-button listeners on the inline player and, each time fullscreen opens, on the fullscreen
 * player.
 */
package mellaro.hlhj.fhp.adplayerhelper

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView.CURRENT_STATE_AUTO_COMPLETE
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView.CURRENT_STATE_NORMAL
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView.CURRENT_STATE_PAUSE
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView.CURRENT_STATE_PLAYING

/**
 * The object keeps an AdPlayer and a ViewGroup, both tied to a Context, in static fields, which is
 * what this lint check reports.
 */
@SuppressLint("StaticFieldLeak")
object AdHelper {

    var adPlayer: AdPlayer?=null
    /**
     * View id of the overlay frame; hideAd removes the first view in the group found with this id.
     */
    var adpId=1111
    /**
     * Position saved when a pause shows an ad; the next start from the normal state seeks to it,
     * and it is set back to 0 after the normal, pause and complete branches.
     */
    var cp=0L
    /**
     * Host of the last overlay; it is not cleared by hiding, so later calls still run hideAd on
     * it.
     */
    var lastVg:ViewGroup?=null
    fun showAd(mContext: Context, width: Int, height: Int, videoUrl: String, advUrl: String){
        lastVg?.let {
            hideAd(it)
        }
        // Uses the activity's content root, found from the Context, as the host group.
        showAd(CommonUtil.scanForActivity(mContext).findViewById<View>(android.R.id.content) as ViewGroup
                ,mContext,width,height,videoUrl,advUrl)
    }
    fun showAd(viewGroup:ViewGroup,mContext: Context, width: Int, height: Int, videoUrl: String, advUrl: String) {
        // Removes the earlier overlay first, so the old AdPlayer is released before adPlayer is
        // replaced.
        lastVg?.let {
            hideAd(it)
        }
        // The outer frame fills the host, and the player is centred inside it.
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.gravity = Gravity.CENTER
        val frameLayout = FrameLayout(mContext)
        frameLayout.id=adpId
        adPlayer = AdPlayer(mContext)
        adPlayer?.url = advUrl
        // Dismissing the ad removes it from this same captured group.
        adPlayer!!.setDisListener(AdPlayer.DisListener { hideAd(viewGroup) })

        // Backslashes become forward slashes before setup; true is GSY's cache-while-playing flag
        // and the title is empty.
        adPlayer?.setUp(videoUrl.replace("\\","/"), true, "")
        adPlayer?.startPlayLogic()

        // Player height is the passed height; its width wraps content.
        val layoutParams1 =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)
        layoutParams1.gravity = Gravity.CENTER
        frameLayout.addView(adPlayer, layoutParams1)
        viewGroup.addView(frameLayout, layoutParams)
        // Recorded so hide and the next showAd can remove this overlay.
        lastVg=viewGroup

    }

    /**
     * Works only when the ad was shown in the activity's content root.
     */
    fun hideAd(mContext: Context){
        hideAd(CommonUtil.scanForActivity(mContext).findViewById<View>(android.R.id.content) as ViewGroup)
    }
    fun hide(){
        lastVg?.let {
            hideAd(it)
        }
    }
    /**
     * Releases the current player whatever group is passed; the frame is found by adpId.
     */
    fun hideAd( viewGroup:ViewGroup) {
        adPlayer?.release()
        viewGroup.removeView(viewGroup.findViewById<FrameLayout>(adpId))
    }
    /**
     * widthBL and heightBL scale the player's size into the ad's size, e.g. a 1080×600 player with
     * 0.8 and 0.5 gives 864×300.
     */
    fun setAdPlayer(mContext: Context,gsyPlayer:StandardGSYVideoPlayer, viewGroup: ViewGroup?,
                    advLists: ArrayList<ADVBean.DataBean>, widthBL: Float, heightBL: Float) {

        gsyPlayer.fullscreenButton.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                // Opens fullscreen with no action bar and with the status bar, and wires the new
                // fullscreen player on every click.
                val fullVideo = gsyPlayer.startWindowFullscreen(mContext, false, true)
                fullVideo.backButton.setOnClickListener(View.OnClickListener { fullVideo.onBackFullscreen() })
                fullVideo.startButton.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(view1: View?) {
                        Log.e("fhp","播放状态"+fullVideo.currentState)

                        when (fullVideo.currentState) {
                            CURRENT_STATE_PLAYING -> {
                                //点击暂停
                                fullVideo.onVideoPause()
                                // Saved before the ad so the normal-state branch can seek back
                                // here.
                                cp = fullVideo.gsyVideoManager.currentPosition
                                // only pick an ad when at least one is shown, otherwise the loop never ends
                                if (advLists != null && advLists.size > 0 && advLists.any { it.is_show == 1 }) {
                                    var ranPos: Int
                                    // Retries random indices until one has is_show 1; with four
                                    // entries and one shown, this averages four draws.
                                    do {
                                        // Math.random() is in [0,1), so the index is 0..size-1;
                                        // size 3 with 0.99 gives 2.
                                        ranPos = (Math.random() * advLists.size).toInt()
                                    } while (advLists[ranPos].is_show != 1)
                                    val s = advLists[ranPos].url
                                    val ad_url = advLists[ranPos].ad_url
                                    // The fullscreen ad uses the activity content root, not
                                    // viewGroup.
                                    showAd(
                                        mContext, (fullVideo.width * widthBL).toInt(),
                                        (fullVideo.height * heightBL).toInt(), s,
                                        ad_url
                                    )
                                }
                                // Returning here skips cp = 0, so the saved position survives the
                                // ad.
                                return
                            }
                            CURRENT_STATE_NORMAL-> {//点击开始
                                // Removes any shown ad before playback restarts at cp.
                                hide()
                                fullVideo.setSeekOnStart(cp)
                                fullVideo.startPlayLogic()

                            }
                            CURRENT_STATE_PAUSE->{ //点击恢复

                                Log.e("fhp","播放器的管理器为空了？"+(fullVideo.gsyVideoManager==null))
                                // Resumes without hiding the overlay; only the normal-state branch
                                // calls hide.
                                fullVideo.onVideoResume()
                            }
                            CURRENT_STATE_AUTO_COMPLETE->{ //重新播放
                                fullVideo.startPlayLogic()
                            }
                           else -> {
                               // Other states are ignored and keep cp.
                               return
                            }
                }
                        // Reached after the normal, pause and complete branches only.
                        cp=0

            }})
            }})


        gsyPlayer.startButton.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                Log.e("fhp","播放器状态为"+gsyPlayer.currentState)
                // Same state handling as the fullscreen listener, but the ad goes into viewGroup,
                // which must be non-null when an ad is picked.
                when (gsyPlayer.currentState) {
                    CURRENT_STATE_PLAYING -> {
                        //点击暂停


                        gsyPlayer.onVideoPause()
                        // Kept for the normal-state branch below to seek to.
                        cp = gsyPlayer.gsyVideoManager.currentPosition
                        // only pick an ad when at least one is shown, otherwise the loop never ends
                        if (advLists != null && advLists.size > 0 && advLists.any { it.is_show == 1 }) {
                            var ranPos: Int
                            do {
                                ranPos = (Math.random() * advLists.size).toInt()
                            } while (advLists[ranPos].is_show != 1)
                            val s = advLists[ranPos].url
                            val ad_url = advLists[ranPos].ad_url
                            showAd(
                                viewGroup!!, mContext, (gsyPlayer.width * widthBL).toInt(),
                                (gsyPlayer.height * heightBL).toInt(), s,
                                ad_url
                            )
                        }
                        // Skips cp = 0 so the position survives the ad.
                        return
                    }
                    CURRENT_STATE_NORMAL-> {//点击开始

                        hide()
                        // Resumes at the position saved at the last pause, or 0.
                        gsyPlayer.setSeekOnStart(cp)
                        gsyPlayer.startPlayLogic()

                    }
                    CURRENT_STATE_AUTO_COMPLETE->{ //重新播放

                        gsyPlayer.startPlayLogic()
                    }
                    CURRENT_STATE_PAUSE->{ //点击恢复

                        gsyPlayer.onVideoResume()
                    }
                    else -> {
                        return
                }
        }
            // Cleared so a later fresh start does not seek to an old position.
            cp=0

            }})




    }
}
