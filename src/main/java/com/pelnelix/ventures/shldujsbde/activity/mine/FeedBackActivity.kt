/*
 * Collects a feedback message and a contact phone number and submits them. The two text watchers
 * keep the submit button disabled until both fields hold text. Each watcher checks its own field's
 * new text against the other field's current text. A tap on the enabled button sends both fields
 * in one map to Api.addFeedback. On a non-null response it shows a thank-you toast and closes the
 * screen.
 */
package com.pelnelix.ventures.shldujsbde.activity.mine

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import com.mirivo.utils.activitymessenger.putExtras
import com.mirivo.utils.toast
import com.pelnelix.ventures.shldujsbde.base.BaseTitleActivity
import com.pelnelix.ventures.shldujsbde.databinding.ActivityFeedBackBinding
import com.pelnelix.ventures.shldujsbde.http.Api
import com.pelnelix.ventures.shldujsbde.utils.setDisabled
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class FeedBackActivity : BaseTitleActivity<ActivityFeedBackBinding>() {


    companion object {
        fun startAction(context: Context) {
            context.startActivity(Intent(context, FeedBackActivity::class.java).putExtras())
        }
    }

    override fun initView() {
        super.initView()

    }

    override fun initListener() {
        super.initListener()

        binding.et1.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.btn.setDisabled(s?.isEmpty() == true || binding.et2.text.isEmpty())

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })


        binding.et2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.btn.setDisabled(s?.isEmpty() == true || binding.et1.text.isEmpty())

            }

            override fun afterTextChanged(s: Editable?) {
            }


        })

        // This timestamp lives in the click listener's closure. It is updated on every tap, even
        // ignored ones.
        var lastClick = 0L
        binding.btn.setOnClickListener {
            // ignore clicks that come within one second of the previous one
            val interval = System.currentTimeMillis() - lastClick
            lastClick = System.currentTimeMillis()
            // Worked example: taps at 0, 600 and 1400 ms give intervals of 0 → proceed, 600 →
            // ignored, and 800 → ignored. A tap only submits after a full second passes with no
            // tap at all.
            if (interval < 1000L) return@setOnClickListener
            lifecycleScope.launch {
                val map = hashMapOf(
                    "content" to binding.et1.text.toString(),
                    "phone" to binding.et2.text.toString()
                )
                val data = Api.addFeedback(map)
                // A null response shows no toast and leaves the screen open, so the user can tap
                // again.
                data?.let {
                    toast("提交成功,感谢您的反馈")
                    finish()
                }
            }
        }
        // No watcher has fired yet at setup, so the button is disabled explicitly until both
        // fields receive text.
        binding.btn.setDisabled(true)

    }

    override fun setTitle(): String {
        return "意见反馈"
    }
}
