/*
 * Dismisses the ConfirmDialog for every button value and does nothing else.
 */
package com.lorrelix.social.arab.ui.personal

import app.arab.widget.ConfirmDialog

object DeletePhotoResult : (ConfirmDialog, Int) -> Unit {
    override fun invoke(d: ConfirmDialog, which: Int) = d.dismiss()
}
