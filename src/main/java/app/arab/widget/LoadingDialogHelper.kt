/*
 * Keeps at most one showing spinner per activity in a weak map, so a finished activity or its
 * dialog can still be collected. show skips anything that is not an activity, activities that are
 * finishing, and an activity whose spinner is already showing.
 */
package app.arab.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/** The loading dialog screens show while a request runs: one spinner per activity, not cancelable. */
object LoadingDialogHelper {
    private val dialogs = WeakHashMap<Context, WeakReference<Dialog>>()

    @JvmStatic
    fun show(context: Context?) {
        if (context !is Activity || context.isFinishing || dialogs[context]?.get()?.isShowing == true) return
        val dialog = Dialog(context)
        dialog.setCancelable(false)
        dialog.setContentView(ProgressBar(context))
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogs[context] = WeakReference(dialog)
        dialog.show()
    }

    @JvmStatic
    fun dismiss(context: Context?) {
        // An unknown context or a dialog already collected makes this a no-op.
        dialogs.remove(context)?.get()?.dismiss()
    }
}
