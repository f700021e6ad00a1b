/*
 * A bottom popup lets the user write a comment on the PlayActivity's current item and post it with
 * Api.pushComment under activity.id. The send button is disabled while the field is empty; a
 * non-null reply shows a toast and closes the popup.
 */
package com.pelnelix.ventures.shldujsbde.activity

import android.widget.EditText
import androidx.core.widget.doOnTextChanged
import androidx.lifecycle.lifecycleScope
import com.lxj.xpopup.core.BottomPopupView
import com.noober.background.view.BLTextView
import com.mirivo.utils.text
import com.mirivo.utils.toast
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.http.Api
import com.pelnelix.ventures.shldujsbde.utils.setDisabled
import kotlinx.coroutines.launch

class PlayCommentDialog(private val activity: PlayActivity) : BottomPopupView(activity) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_comment
    }

    override fun onCreate() {
        super.onCreate()

        val etComment: EditText = findViewById(R.id.et_comment)
        val btnOk: BLTextView = findViewById(R.id.btn_ok)

        etComment.hint = "写评论..."

        // Runs on every edit, so clearing the field disables the button again.
        etComment.doOnTextChanged { s, _, _, _ ->
            setDisabled(btnOk, s.isNullOrEmpty())
        }

        // Starts at 0, so the first tap's gap is the whole epoch time and always passes.
        var lastClick = 0L
        btnOk.setOnClickListener {
            // Ignore taps that come within one second of the previous one
            val gap = System.currentTimeMillis() - lastClick
            // Updated even for ignored taps, so taps 0.5 s apart keep being ignored.
            lastClick = System.currentTimeMillis()
            if (gap < 1000L) {
                return@setOnClickListener
            }
            if (text(etComment).isEmpty()) {
                return@setOnClickListener
            }
            lifecycleScope.launch {
                // A null reply leaves the popup open with the typed text kept, so the user can
                // retry.
                when (Api.pushComment(activity.id.toString(), text(etComment))) {
                    null -> {}
                    else -> {
                        toast("评论成功")
                        dismiss()
                    }
                }
            }
        }

        // The field starts empty and doOnTextChanged fires only on a later edit, so the button is
        // disabled here first.
        setDisabled(btnOk, true)
    }

}
