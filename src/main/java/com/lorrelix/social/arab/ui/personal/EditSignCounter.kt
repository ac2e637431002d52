/*
 * Refreshes the remind label with the current input length over the 100-character signature cap,
 * so 40 characters show "40/100".
 */
package com.lorrelix.social.arab.ui.personal

import app.arab.widget.InputDialog
import java.util.Locale

object EditSignCounter : (InputDialog) -> Unit {
    override fun invoke(it: InputDialog) {
        val count = it.input.text.toString().length
        it.remind.text = String.format(Locale.ENGLISH, "%d/%d", count, 100)
    }
}
