/*
 * Sets up a ConfirmDialog as the save-photos reminder. It sets the title and the save and cancel
 * labels, hides the explain view and applies ViewUtils.gone to the close view.
 */
package com.lorrelix.social.arab.ui.personal

import com.lorrelix.social.arab.R
import app.arab.widget.ConfirmDialog
import views.ViewUtils

internal object SavePhotosConfig : ((ConfirmDialog) -> Unit) {
    override fun invoke(dialog: ConfirmDialog) {
        dialog.title.setText(R.string.save_photos_remind_title)
        dialog.confirm.setText(R.string.save)
        ViewUtils.gone(dialog.close)
        dialog.cancel.setText(R.string.cancel)
        ViewUtils.hide(dialog.explain)
    }
}
