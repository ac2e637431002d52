/*
 * Keeps a send icon selected while an EditText holds text, and warns once the text reaches 20
 * characters. Only afterTextChanged acts, reading the EditText rather than the passed Editable.
 * Both constructor arguments must be non-null by then.
 */
package com.lorrelix.social.arab.ui.chat

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.base.BaseApp
import com.lorrelix.social.arab.utils.AppUtils

internal class LengthLimitTextWatcher(private val editText: EditText?, private val sendIcon: ImageView?) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        val i = editText!!.text
        val length = i?.toString()?.length ?: 0
        sendIcon!!.isSelected = length > 0
        // The toast repeats on each later change while the length stays at 20 or more; no text is
        // cut.
        if (length >= 20) {
            AppUtils.showLongToast(BaseApp.sApp, R.string.chat_quick_item_limit_sixty)
        }
    }
}
