/*
 * Disables the given button whenever the watched text becomes empty and enables it otherwise; only
 * onTextChanged does anything.
 */
package com.pelnelix.ventures.shldujsbde.activity

import android.text.Editable
import android.text.TextWatcher
import com.noober.background.view.BLTextView
import com.pelnelix.ventures.shldujsbde.utils.setDisabled

class ButtonDisabledTextWatcher (
    private val btnOk: BLTextView
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Null text yields false, so the button stays enabled.
        btnOk.setDisabled(s != null && s.isEmpty())
    }

    override fun afterTextChanged(s: Editable?) {

    }
}
