/*
 * Fills a ConfirmDialog for deleting a photo: it hides close, sets the title and explanation,
 * makes cancel visible and labels confirm with the delete string.
 */
package com.lorrelix.social.arab.ui.personal

import com.lorrelix.social.arab.R
import views.ViewUtils
import app.arab.widget.ConfirmDialog

object DeletePhotoSetup : (ConfirmDialog) -> Unit {
    override fun invoke(it: ConfirmDialog) {
        ViewUtils.hide(it.close)
        it.title.setText(R.string.delete_photo_title)
        it.explain.setText(R.string.delete_photo_content)
        ViewUtils.show(it.cancel)
        it.confirm.setText(R.string.delete)
    }
}
