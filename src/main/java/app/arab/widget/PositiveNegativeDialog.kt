/*
 * Non-cancelable, untitled two-button dialog built from positive_negative_dialog that forwards
 * each tap to a standard DialogInterface.OnClickListener with this dialog and BUTTON_POSITIVE or
 * BUTTON_NEGATIVE.
 */
package app.arab.widget

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.base.BaseDialog

class PositiveNegativeDialog(
    context: Context,
    listener: DialogInterface.OnClickListener
) : BaseDialog(context) {
    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.positive_negative_dialog)
        // Neither button dismisses the dialog, and back and outside taps are also off, so the
        // listener must call dismiss for the dialog to close.
        findViewById<View>(R.id.positive)!!.setOnClickListener {
            listener.onClick(this, DialogInterface.BUTTON_POSITIVE)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<View>(R.id.negative)!!.setOnClickListener {
            listener.onClick(this, DialogInterface.BUTTON_NEGATIVE)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
