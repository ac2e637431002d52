package dialogs

import android.app.Activity
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.lorrelix.social.arab.R

/** Asks the user to confirm a safe-mode request to the peer uid; confirm hands on the text written to go with it. */
class ConfirmDialog(activity: Activity, val uid: Int, onConfirm: (String) -> Unit) {
    private val input = EditText(activity)
    private val dialog = AlertDialog.Builder(activity)
        .setTitle(R.string.safe_mode_open)
        .setView(input)
        .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm(input.text.toString()) }
        .setNegativeButton(android.R.string.cancel, null)
        .create()

    fun show() = dialog.show()
}
