/*
 * Prepares the signature InputDialog with the user's sign, capped at 100 characters and shown on
 * two lines, and a starting "n/100" counter.
 */
package com.lorrelix.social.arab.ui.personal

import android.text.InputFilter
import com.lorrelix.social.arab.R
import app.arab.widget.InputDialog
import com.lorrelix.social.arab.api.UserDetail
import java.util.Locale

class EditSignSetup(private val user: UserDetail) : (InputDialog) -> Unit {
    override fun invoke(it: InputDialog) {
        it.title.setText(R.string.edit_sign)
        it.input.filters = arrayOf(InputFilter.LengthFilter(100))
        it.input.setText(user.sign)
        it.input.setLines(2)
        val count = it.input.text.toString().length
        // Locale.ENGLISH keeps the counter's digits ASCII, whatever the device locale is.
        it.remind.text = String.format(Locale.ENGLISH, "%d/%d", count, 100)
    }
}
