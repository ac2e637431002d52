package dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.lorrelix.social.arab.R

/** Explains safe mode to the user who receives a safe-mode request. */
class InfoDialog(context: Context) {
    private val dialog = AlertDialog.Builder(context)
        .setTitle(R.string.dialog_header_safe_mode)
        .setMessage(R.string.dialog_explain_safe_mode)
        .setPositiveButton(android.R.string.ok, null)
        .create()

    fun show() = dialog.show()
}
