/*
 * Base screen for binding-based activities: it offers one shared loading popup, turns the window
 * gray based on the app config, and checks the server for a newer version. initView picks where
 * the config comes from. If ActivityUtils reports MainActivity as the top activity, it observes
 * the view model's LiveData. Otherwise it reads the stored config once. checkAppUpdate runs in
 * lifecycleScope, so the request and dialog logic stop when the activity is destroyed.
 */
package com.pelnelix.ventures.shldujsbde.base

import android.content.Intent
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.net.Uri
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.LoadingPopupView
import com.mirivo.utils.base.RBaseActivity
import com.mirivo.utils.toast
import com.pelnelix.ventures.shldujsbde.MainActivity
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.entity.AppConfigBean
import com.pelnelix.ventures.shldujsbde.http.Api
import com.pelnelix.ventures.shldujsbde.utils.MMKVRepository
import com.pelnelix.ventures.shldujsbde.utils.isWhite
import com.pelnelix.ventures.shldujsbde.viewmodel.AppConfigViewModel
import kotlinx.coroutines.launch

abstract class BaseActivity<VB : ViewBinding> : RBaseActivity<VB>() {

    /**
     * Built once per activity on first use and then reused. Touching outside does not close it, so
     * only dismissLoading hides it.
     */
    private val dialog by lazy {
        XPopup.Builder(this)
            .hasShadowBg(false)
            .dismissOnTouchOutside(false)
            .asLoading()
    }
    /**
     * ViewModelProvider(this) scopes the view model to this activity, so each activity gets its
     * own AppConfigViewModel instance.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(AppConfigViewModel::class.java) }

    /**
     * Updates the title of the same popup each time and returns it, so callers can keep a
     * reference or chain calls.
     */
    fun showLoading(tip: String = "加载中..."): LoadingPopupView = dialog.apply {
        setTitle(tip)
        show()
    }

    fun dismissLoading() {
        dialog.smartDismiss()
    }

    override fun initView() {
        // The check is made against the top activity reported by ActivityUtils, not against this
        // instance.
        if (ActivityUtils.getTopActivity() is MainActivity) {
            // Each emitted config re-runs setGrayColor. That method only adds the filter and never
            // clears it.
            viewModel.appConfigBean.observe(this) {
                setGrayColor(it)
            }
        } else {
            // A null stored config leaves the window colors unchanged.
            setGrayColor(MMKVRepository.appConfig)
        }
    }

    // Renders the whole window in grayscale when the configured page color is set and not white
    private fun setGrayColor(appConfigBean: AppConfigBean?) {
        // The safe calls turn a null config or a null pageColor into null, which is not false, so
        // only a non-null, non-white color reaches the filter.
        if (appConfigBean?.pageColor?.isWhite() == false) {
            window.decorView.let {
                val paint = Paint()
                val cm = ColorMatrix()
                // Saturation 0 removes all color, leaving only brightness.
                cm.setSaturation(0F)
                paint.colorFilter = ColorMatrixColorFilter(cm)
                // A hardware layer drawn with this paint filters the whole decor view, so every
                // child view renders in gray.
                it.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
            }
        }
    }

    fun checkAppUpdate(isNeedToast: Boolean) {
        lifecycleScope.launch {
            // A null result ends the check with no message, even when isNeedToast is true.
            Api.appUpdate()?.let {
                // Example: installed versionCode 5 against server versionCode 6 shows the dialog,
                // while 6 against 6 falls through to the toast branch.
                if (AppUtils.getAppVersionCode() < it.versionCode) {
                    val builder = XPopup.Builder(ActivityUtils.getTopActivity())
                        .isDestroyOnDismiss(true)
                    // For a forced update, touching outside, pressing back and tapping a button
                    // all leave the dialog open.
                    if (it.force) {
                        builder.dismissOnTouchOutside(false)
                            .dismissOnBackPressed(false)
                            .autoDismiss(false)
                    }
                    // Confirm opens downloadUrl through ACTION_VIEW. Cancel has no listener, and
                    // it.force is passed as the flag that hides the cancel button.
                    builder.asConfirm("新版本${it.versionName}", it.releaseNotes, "取消", "更新", {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it.downloadUrl)))
                    }, null, it.force, R.layout._xpopup_center_impl_confirm).show()
                } else {
                    if (isNeedToast) {
                        toast("当前版本已是最新版本")
                    }
                }
            }
        }
    }
}
