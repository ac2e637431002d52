/*
 * Builds a non-cancelable, untitled dialog from the progress_panel layout and exposes its views as
 * public fields under names set by this dialog. A Builder holds two optional callbacks: a config
 * lambda run once at the end of construction to fill in texts and visibility, and a click listener
 * that each of the three buttons calls with its code. No button dismisses the dialog by itself, so
 * the listener has to.
 */
package app.arab.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.ui.binding.ProgressPanelBinding
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.base.BaseDialog
import kotlin.jvm.JvmField

class ConfirmDialog(context: Context, builder: Builder) : BaseDialog(context) {
    private val binding: ProgressPanelBinding

    @JvmField
    val title: TextView

    @JvmField
    val close: ImageView

    @JvmField
    val explain: TextView

    @JvmField
    val confirm: TextView

    @JvmField
    val cancel: TextView

    @JvmField
    val progressBar: ProgressBar

    @JvmField
    val extraInfo: TextView

    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.progress_panel)
        binding = ProgressPanelBinding.bind(
            findViewById<View>(R.id.root)!!
        )
        // The layout ids do not match the roles; for example, the dialog title is the binding's
        // subtitleView and the cancel button is titleView.
        title = binding.subtitleView
        close = binding.icon
        explain = binding.textTwo
        confirm = binding.textOne
        cancel = binding.titleView
        progressBar = binding.progressBar
        extraInfo = binding.textThree

        close.setOnClickListener {
            builder.clickListener?.invoke(this, 3)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        confirm.setOnClickListener {
            builder.clickListener?.invoke(this, 1)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        cancel.setOnClickListener {
            builder.clickListener?.invoke(this, 2)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Runs after the views and click listeners are set, so the config can change any of them.
        builder.config?.invoke(this)


    }

    class Builder(val activity: Activity) {
        internal var config: ((ConfirmDialog) -> Unit)? = null
        // Receives the dialog and the clicked button: 1 = confirm, 2 = cancel, 3 = close
        internal var clickListener: ((ConfirmDialog, Int) -> Unit)? = null
        fun setConfig(config: (ConfirmDialog) -> Unit) = apply {
            this.config = config
        }

        fun setClickListener(click: (ConfirmDialog, Int) -> Unit) = apply {
            this.clickListener = click
        }

        fun build(): ConfirmDialog {
            return ConfirmDialog(activity, this)
        }
    }

    companion object {

    }
}
