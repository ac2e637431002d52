/*
 * Fills a ConfirmDialog for the change-photo prompt. It hides the close view and sets the title,
 * explanation and cancel text from fixed resources, while the confirm label comes from the
 * caller's resource id.
 */
package com.lorrelix.social.arab.ui.personal

import com.lorrelix.social.arab.R
import views.ViewUtils
import app.arab.widget.ConfirmDialog

class ConfirmChangeFirstPhotoSetup(
        private val confirmRes: Int
) : (ConfirmDialog) -> Unit {
    override fun invoke(it: ConfirmDialog) {
        ViewUtils.hide(it.close)
        it.title.setText(R.string.change_account_photo_title)
        it.explain.setText(R.string.change_account_photo_content)
        it.confirm.setText(confirmRes)
        it.cancel.setText(R.string.dont)
    }
}
