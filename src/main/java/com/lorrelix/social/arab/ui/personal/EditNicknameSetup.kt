/*
 * Prepares the nickname InputDialog with the current nickname capped at 20 characters, a "n/20"
 * counter, and a bottom hint built from the user's remaining-change count.
 */
package com.lorrelix.social.arab.ui.personal

import android.text.InputFilter
import com.lorrelix.social.arab.R
import app.arab.widget.InputDialog
import com.lorrelix.social.arab.api.UserDetail
import java.util.Locale

class EditNicknameSetup(
        private val user: UserDetail,
        private val activity: EditInfoActivity
) : (InputDialog) -> Unit {
    override fun invoke(it: InputDialog) {
        it.title.setText(R.string.edit_nick)
        it.input.filters = arrayOf(InputFilter.LengthFilter(20))
        it.input.setText(user.nickname)
        it.input.setLines(1)
        val count = it.input.text.toString().length
        it.remind.text = String.format(Locale.ENGLISH, "%d/%d", count, 20)
        // user.remain is read once, when the dialog is built, so the hint shows the count as it
        // stood at that moment.
        it.bottom.setText(activity.getString(R.string.remind_nickname_modify, user.remain))
    }
}
