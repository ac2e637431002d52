/*
 * A LinearLayout that turns a list of labels into equally weighted child views and selects one by
 * finger position while pressed or dragged. Assigning labels rebuilds the children. Touches are
 * mapped to an index along the orientation and passed to setCurrentSelectedIndex. That method
 * clears the old selection flag and sets the new one, notifying the listener with 1 for the old
 * item, then 0 for the new. The bar intercepts every touch, so its children never receive events.
 */
package com.lorrelix.social.arab.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.ui.binding.QuickIndexItemBinding

/**
 * 按住或滑动进行快速索引选择的控件
 */
class QuickIndexBar @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(
    context,
    attrs,
    defStyleAttr
) {

    /**
     * Child views in label order; setCurrentSelectedIndex indexes this list with the same
     * positions as labels.
     */
    var itemViews = mutableListOf<View>()

    private val labelList = mutableListOf<String>()
    var labels: List<String>
        get() = labelList
        set(value) {
            // Assigning an empty list clears labelList but skips rebuildItems, so the previous
            // child views and itemViews stay in place.
            labelList.clear()
            labelList.addAll(value)

            if (labelList.isNotEmpty()) {
                rebuildItems()
            }
        }


    /**
     * rebuildItems does not reset this. If it points past a shorter new list, getOrNull yields
     * null and no deselect event fires.
     */
    var selectedIndex = 0

    private fun handleTouch(event: MotionEvent) {
        // The touch coordinate is divided by the bar's size along its orientation, and
        // Float.MIN_VALUE keeps the divisor nonzero before layout. Example: 5 labels, height 500,
        // y 230 gives 0.46 × 5 = 2.3, index 2. A y past the bottom gives an index of 5 or more,
        // which is ignored. A small negative y truncates toward zero and selects 0.
        val fIndex = when (orientation) {
            HORIZONTAL -> {
                event.x / (width + Float.MIN_VALUE)
            }
            VERTICAL -> {
                event.y / (height + Float.MIN_VALUE)
            }
            else -> 0F
        }
        val index = (fIndex * labels.size).toInt()
        if (index in labels.indices) {
            setCurrentSelectedIndex(index)
        }
    }


    @JvmOverloads
    fun setCurrentSelectedIndex(index: Int, config: Boolean = true) {
        if (labels.isEmpty()) {
            return
        }

        if (index < 0 || index >= labels.size) {
            return
        }

        // 索引0总是放行，保证初始化时也能被选中
        if (index != 0 && selectedIndex == index && itemViews.getOrNull(index)?.isSelected == true) {
            return
        }

        // The previous item is cleared first and, when config is true, reported with event 1
        // before the new item's event 0.
        val current = itemViews.getOrNull(selectedIndex)
        current?.isSelected = false

        if (config) {
            current?.let { itemStateChangeListener?.onItemStateChanged(it, selectedIndex, 1) }
        }

        // selectedIndex changes only when a view exists at index. With config false, the flags
        // update without notifying the listener.
        itemViews.getOrNull(index)?.apply {
            isSelected = true
            selectedIndex = index
            if (config) {
                itemStateChangeListener?.onItemStateChanged(
                    this,
                    index,
                    0
                )
            }

        }
    }


    /**
     * Throws IllegalArgumentException when labels is empty. index must lie within labels. The view
     * is not attached, so the caller adds it.
     */
    fun createLabelView(inflater: LayoutInflater, group: ViewGroup, index: Int): View {
        require(labels.isNotEmpty()) { "labels should not empty" }
        val binding = QuickIndexItemBinding.inflate(inflater, group, false)
        binding.label.text = labels[index]
        return binding.root
    }

    private fun rebuildItems() {
        itemViews.clear()
        removeAllViews()

        val tmpInflater = LayoutInflater.from(context)
        labels.indices.forEach { index ->
            createLabelView(tmpInflater, this, index).run {
                itemViews.add(this)

                // Zero size along the orientation plus weight 1 splits the bar equally among the
                // labels.
                addView(
                    this,
                    (if (orientation == VERTICAL)
                        LayoutParams(LayoutParams.MATCH_PARENT, 0)
                    else
                        LayoutParams(0, LayoutParams.MATCH_PARENT))
                        .apply {
                            weight = 1f
                        }
                )
            }
        }
    }

    /**
     * Returning true routes every gesture to this bar's onTouchEvent instead of the child views.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_MOVE -> handleTouch(event)
        }
        // Consuming every action, including DOWN, keeps the following MOVE events coming to this
        // view.
        return true
    }

    var itemStateChangeListener: ItemStateChangeListener? = null

    interface ItemStateChangeListener {

        // eventCode：0 表示选中，1 表示取消选中
        fun onItemStateChanged(view: View?, index: Int, eventCode: Int)
    }

    companion object
}
