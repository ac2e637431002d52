/*
 * Builds and shows a text tooltip in a PopupWindow next to an anchor view. on() starts a builder
 * whose setters each return the same instance, so the calls chain. Text settings go straight to
 * the TextView, while colour and corner go to its GradientDrawable background. show() measures the
 * text, places it by the anchor's position in the window, and can dismiss it on tap or after a
 * delay.
 */
package com.lorrelix.social.arab.widgets

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/** A text tooltip shown above or below an anchor view in a popup window (replaces the ViewTooltip library's called members). */
class ViewTooltip private constructor(private val activity: Activity, private val anchor: View) {

    enum class ALIGN { START, CENTER, END }
    enum class Position { LEFT, RIGHT, TOP, BOTTOM }

    private val textView = TextView(activity)
    private val background = GradientDrawable()
    private var clickToHide = false
    private var shadow = true
    private var align = ALIGN.CENTER
    private var position = Position.TOP
    private var autoHide = false
    private var duration = 0L
    private var distance = 0
    private var arrowWidth = 0

    fun clickToHide(hide: Boolean) = apply { clickToHide = hide }
    fun withShadow(shadow: Boolean) = apply { this.shadow = shadow }
    fun align(align: ALIGN) = apply { this.align = align }
    fun position(position: Position) = apply { this.position = position }
    fun text(text: CharSequence?) = apply { textView.text = text }
    fun textRes(res: Int) = apply { textView.setText(res) }
    fun autoHide(autoHide: Boolean, duration: Long) = apply { this.autoHide = autoHide; this.duration = duration }
    fun textSize(unit: Int, size: Float) = apply { textView.setTextSize(unit, size) }
    fun textColor(color: Int) = apply { textView.setTextColor(color) }
    fun color(color: Int) = apply { background.setColor(color) }
    fun corner(radius: Int) = apply { background.cornerRadius = radius.toFloat() }
    fun padding(padding: Int) = apply { textView.setPadding(padding, padding, padding, padding) }
    fun distanceWithView(distance: Int) = apply { this.distance = distance }
    fun arrowWidth(width: Int) = apply { arrowWidth = width }

    fun show(): PopupWindow {
        textView.background = background
        val popup = PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (clickToHide) textView.setOnClickListener { popup.dismiss() }
        // The text is measured with no limits, so its natural width and height are known before
        // the popup exists.
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val loc = IntArray(2)
        anchor.getLocationInWindow(loc)
        val x = when (align) {
            ALIGN.START -> loc[0]
            // For example, with CENTER, an anchor at x 100 that is 200 wide and a tooltip 80 wide
            // give 100 + (200 - 80) / 2 = 160.
            ALIGN.CENTER -> loc[0] + (anchor.width - textView.measuredWidth) / 2
            ALIGN.END -> loc[0] + anchor.width - textView.measuredWidth
        }
        // Any position other than BOTTOM puts the tooltip above the anchor, distance pixels clear
        // of it. For example, an anchor top of 500, a tooltip 40 high and a distance of 10 give y
        // 450.
        val y = when (position) {
            Position.BOTTOM -> loc[1] + anchor.height + distance
            else -> loc[1] - textView.measuredHeight - distance
        }
        // The popup is not shown when the activity is finishing, but it is still returned and any
        // auto-hide is still scheduled.
        if (!activity.isFinishing) popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y)
        // The dismiss is posted on the anchor to run after duration milliseconds.
        if (autoHide) anchor.postDelayed({ popup.dismiss() }, duration)
        return popup
    }

    companion object {
        @JvmStatic
        fun on(activity: Activity, anchor: View) = ViewTooltip(activity, anchor)
    }
}
