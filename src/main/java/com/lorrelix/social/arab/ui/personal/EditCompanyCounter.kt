/*
 * Refreshes the remind label with the current input length over 30, so 12 typed characters show
 * "12/30".
 */
package com.lorrelix.social.arab.ui.personal

import app.arab.widget.InputDialog
import java.util.Locale

object EditCompanyCounter : (InputDialog) -> Unit {
    override fun invoke(it: InputDialog) {
        val count = it.input.text.toString().length
        it.remind.text = String.format(Locale.ENGLISH, "%d/%d", count, 30)
    }
}
