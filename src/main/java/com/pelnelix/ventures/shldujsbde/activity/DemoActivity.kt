/*
 * Shows a titled screen whose only content is a WebFragment loading a page under Api.BASE_URL;
 * other code opens it through startAction.
 */
package com.pelnelix.ventures.shldujsbde.activity

import android.content.Context

import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.activity.index.WebFragment
import com.pelnelix.ventures.shldujsbde.base.BaseTitleActivity
import com.pelnelix.ventures.shldujsbde.databinding.ActivityDemoBinding
import com.pelnelix.ventures.shldujsbde.http.Api
import com.wuyr.activitymessenger.ActivityMessenger

class DemoActivity : BaseTitleActivity<ActivityDemoBinding>() {

    override fun setTitle(): String {
        return "webiew"
    }

    override fun initView() {
        super.initView()

        val fragment =
            WebFragment.getInstance("${Api.BASE_URL}/bpmoc-h5/videoListener?appkey=YOUR_APP_KEY", false)
        // The fragment goes into R.id.container, and commit schedules the add rather than running
        // it immediately.
        supportFragmentManager
            .beginTransaction()
            .add(R.id.container, fragment).commit()
    }

    companion object {
        /**
         * Opens this activity from any Context and passes no extras.
         */
        fun startAction(context: Context) {
            ActivityMessenger.startActivity<DemoActivity>(context)
        }
    }
}
