package dialogs

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/** A title and a message with confirm and cancel buttons; each button runs its action and closes the dialog. */
object MessageDialog {

    class Builder(activity: Activity) {
        private val builder = AlertDialog.Builder(activity).setNegativeButton(android.R.string.cancel, null)

        fun setTitle(res: Int) = apply { builder.setTitle(res) }
        fun setMessage(res: Int) = apply { builder.setMessage(res) }
        fun setPositiveAction(action: () -> Unit) = apply { builder.setPositiveButton(android.R.string.ok) { _, _ -> action() } }
        fun setNegativeAction(action: () -> Unit) = apply { builder.setNegativeButton(android.R.string.cancel) { _, _ -> action() } }
        fun create(): AlertDialog = builder.create()
    }
}
