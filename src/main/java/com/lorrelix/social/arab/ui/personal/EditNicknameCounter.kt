/*
 * Refreshes the remind label with the current input length over the 20-character nickname cap, so
 * five characters show "5/20".
 */
package com.lorrelix.social.arab.ui.personal

import app.arab.widget.InputDialog
import java.util.Locale

object EditNicknameCounter : (InputDialog) -> Unit {
    override fun invoke(it: InputDialog) {
        val count = it.input.text.toString().length
        it.remind.text = String.format(Locale.ENGLISH, "%d/%d", count, 20)
    }
}
