/*
 * Plays an ad inside a video player with its own layout, closes itself when playback completes,
 * and opens a link when the ad area is tapped. Completion and a successful link tap both close the
 * ad by clicking the close button. That button's handler releases the player and then notifies the
 * listener set through setDisListener.
 */
package mellaro.hlhj.fhp.adplayerhelper

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * 广告播放
 */
class AdPlayer : StandardGSYVideoPlayer {

    /**
     * Opened with a VIEW intent when the ad area is tapped; an empty value makes the tap do
     * nothing.
     */
    var url: String = "http://www.baidu.com"
    private var disListener: DisListener? = null

    fun interface DisListener {
        fun disAd()
    }

    fun setDisListener(disListener: DisListener) {
        this.disListener = disListener
    }

    constructor(context: Context?, fullFlag: Boolean?) : super(context, fullFlag)

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun getLayoutId(): Int {
        return R.layout.vdplaer_ad
    }

    override fun setStateAndUi(state: Int) {
        super.setStateAndUi(state)
        // Clicks the close button so that a finished video goes through the same dismiss path as a
        // manual close.
        if (state == CURRENT_STATE_AUTO_COMPLETE) {
            findViewById<ImageView>(R.id.btDiss).performClick()
        }
    }

    override fun init(context: Context?) {
        super.init(context)
        findViewById<ImageView>(R.id.btDiss).setOnClickListener(object : OnClickListener {
            override fun onClick(p0: View) {
                // The player is released before the listener runs; if no listener is set, nothing
                // is notified.
                release()
                disListener?.disAd()
            }
        })
        findViewById<RelativeLayout>(R.id.loBt).setOnClickListener(object : OnClickListener {
            override fun onClick(p0: View) {
                if (url != null && url.isNotEmpty())
                    // If startActivity throws, for example because no app handles the URL, only
                    // the toast is shown and the ad stays open, since the dismiss click is
                    // skipped.
                    try {
                        Log.e("fhp", "点了没？")
                        val intent = Intent()
                        intent.action = "android.intent.action.VIEW"
                        val content_url = Uri.parse(url)
                        intent.data = content_url
                        context?.startActivity(intent)

                        findViewById<ImageView>(R.id.btDiss).performClick()
                    } catch (e: Exception) {
                        Toast.makeText(context, "广告链接错误！", Toast.LENGTH_SHORT).show()
                    }
            }
        })
    }

    override fun touchDoubleUp() {
        // 禁用双击暂停
    }

    override fun prepareVideo() {
        super.prepareVideo()
    }
}
