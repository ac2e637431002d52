/*
 * Prepares the company InputDialog with the current value on one line, a 30-character cap and the
 * starting count in the same "n/30" form.
 */
package com.lorrelix.social.arab.ui.personal

import android.text.InputFilter
import com.lorrelix.social.arab.R
import app.arab.widget.InputDialog
import java.util.Locale

class EditCompanySetup(private val company: String) : (InputDialog) -> Unit {
    override fun invoke(it: InputDialog) {
        it.title.setText(R.string.edit_company)
        // The filter is set before setText, so a longer preset company is cut to 30 as well.
        it.input.filters = arrayOf(InputFilter.LengthFilter(30))
        it.input.setText(company)
        it.input.setLines(1)
        val count = it.input.text.toString().length
        it.remind.text = String.format(Locale.ENGLISH, "%d/%d", count, 30)
    }
}
