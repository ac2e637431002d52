/*
 * State is one index, current, clamped into data's range; the adapter colours that row, style
 * setters refresh the list, and a tap moves the index and calls the listener.
 */
package com.zyyoona7.wheel

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import app.wheel.WheelItem

/**
 * Stand-in for the WheelView library (not served by the registry): a plain scrolling list of the
 * items' texts; tapping a row selects it and tells the listener. Only the members the app calls.
 */
open class WheelView<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    fun interface OnItemSelectedListener {
        fun onItemSelected(wheelView: WheelView<*>, data: Any?, position: Int)
    }

    private var textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, resources.displayMetrics)
    private var typeface: Typeface = Typeface.DEFAULT
    private var lineSpacingPx = 0f
    private var listener: OnItemSelectedListener? = null
    var selectedItemTextColor = 0xFF000000.toInt()
        set(value) { field = value; items.notifyDataSetChanged() }
    var normalItemTextColor = 0xFF888888.toInt()
        set(value) { field = value; items.notifyDataSetChanged() }
    /**
     * These three flags are stored but never read, unlike the library, which auto-fits text,
     * curves or loops the wheel.
     */
    var isAutoFitTextSize = false
    var isCurved = false
    var isCyclic = false

    var data: List<T>? = null
        set(value) {
            field = value
            current = current.coerceAtMost((value?.size ?: 0) - 1).coerceAtLeast(0)
            items.notifyDataSetChanged()
        }

    private var current = 0

    var selectedItemPosition: Int
        get() = current
        set(value) {
            current = value.coerceAtMost((data?.size ?: 0) - 1).coerceAtLeast(0)
            items.notifyDataSetChanged()
            list.setSelection(current)
        }

    val selectedItemData: T?
        get() = data?.getOrNull(current)

    private val items = object : BaseAdapter() {
        override fun getCount() = data?.size ?: 0
        override fun getItem(position: Int): Any? = data?.get(position)
        override fun getItemId(position: Int) = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView as TextView? ?: TextView(context).apply { gravity = Gravity.CENTER }
            val item = getItem(position)
            view.text = if (item is WheelItem) item.getText() else item.toString()
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx)
            view.typeface = typeface
            val pad = (lineSpacingPx / 2).toInt()
            view.setPadding(0, pad, 0, pad)
            view.setTextColor(if (position == current) selectedItemTextColor else normalItemTextColor)
            return view
        }
    }

    private val list = ListView(context)

    init {
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        list.adapter = items
        list.setOnItemClickListener { _, _, position, _ ->
            selectedItemPosition = position
            listener?.onItemSelected(this, selectedItemData, position)
        }
    }

    fun setTextSize(size: Float, isSp: Boolean) {
        textSizePx = if (isSp) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, resources.displayMetrics) else size
        items.notifyDataSetChanged()
    }

    /**
     * isBoldForSelectedItem is ignored here, while the library draws the selected item bold.
     */
    fun setTypeface(typeface: Typeface, isBoldForSelectedItem: Boolean) {
        this.typeface = typeface
        items.notifyDataSetChanged()
    }

    fun setLineSpacing(spacing: Float, isDp: Boolean) {
        lineSpacingPx = if (isDp) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing, resources.displayMetrics) else spacing
        items.notifyDataSetChanged()
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Five rows tall, as a wheel shows them.
        val row = (textSizePx * 1.3f + lineSpacingPx).toInt()
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(row * 5, MeasureSpec.AT_MOST))
    }
}
