/*
 * Adds gaps between the items of a vertical grid or staggered grid that has more than one span;
 * other layout managers and orientations get no offsets. getItemOffsets picks a path by layout
 * manager. Both paths split horizontalGap across columns through columnInsets, so the outer edges
 * get no margin, and they put the vertical gap above each item, never below. The first row gets
 * firstGap in a grid and no gap in a staggered grid.
 */
package app.ui.widgets

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class SpacingItemDecoration(
    private val verticalGap: Int,
    private val horizontalGap: Int,
    private val isRTL: Boolean,
    private val firstGap: Int
) : RecyclerView.ItemDecoration() {

    /**
     * Whether item 0 spans the full width in a staggered grid. It is set only while position 0
     * gets offsets and stays false until then.
     */
    private var firstFullSpan = false

    /**
     * The left and right insets of the column at offset. With horizontalGap 30 and spanCount 3,
     * the unit is 10. Span 0 gets left 0 and right 20, span 1 gets 10 and 10, and span 2 gets 20
     * and 0. RTL mirrors these.
     */
    private fun columnInsets(offset: Int, spanCount: Int): Pair<Int, Int> {
        val offsetUnit = horizontalGap.toFloat() * 1F / spanCount
        val start = (offset * offsetUnit).toInt()
        val end = ((spanCount - offset - 1) * offsetUnit).toInt()
        return if (isRTL) end to start else start to end
    }

    private fun offsetGridItem(
        manager: GridLayoutManager,
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (manager.orientation == RecyclerView.VERTICAL && manager.spanCount > 1) {
            val params = view.layoutParams as RecyclerView.LayoutParams
            val position = params.viewLayoutPosition
            if (position != -1) {
                val spanSizeLookup = manager.spanSizeLookup
                val spanSize = spanSizeLookup.getSpanSize(position)
                val spanCount = manager.spanCount
                // How many items of this size fit in a row: spanCount 4 and spanSize 2 give 2, and
                // a full-width item gives 1, so it gets no side insets.
                val columnSpan = spanCount / spanSize
                val spanIndex = spanSizeLookup.getSpanIndex(position, spanCount)
                val groupIndex = spanSizeLookup.getSpanGroupIndex(position, spanCount)
                val top = if (groupIndex == 0) firstGap else verticalGap
                var left = 0
                var right = 0
                if (columnSpan > 1) {
                    // spanIndex is the item's first span, so with spanCount 4 and gap 30 a size-2
                    // item at spanIndex 2 gets left 15 and right 7, the insets of column 2 of 4.
                    val insets = columnInsets(spanIndex % spanCount, spanCount)
                    left = insets.first
                    right = insets.second
                }
                outRect.set(left, top, right, 0)
            }
        }
    }

    private fun offsetStaggeredItem(
        layoutManager: StaggeredGridLayoutManager,
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (layoutManager.orientation == RecyclerView.VERTICAL && layoutManager.spanCount > 1) {
            val params = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
            val position = params.viewLayoutPosition
            if (position != -1) {
                if (position == 0) {
                    firstFullSpan = params.isFullSpan
                }
                // Positions below firstGroupCount count as the first row and get top 0: with three
                // spans and item 0 not full span, those are positions 0, 1 and 2.
                val firstGroupCount = if (firstFullSpan) 1 else layoutManager.spanCount
                val top = if (position <= firstGroupCount - 1) 0 else verticalGap
                var left = 0
                var right = 0
                // Full-span items get no side insets.
                if (params.isFullSpan.not()) {
                    val insets = columnInsets(params.spanIndex, layoutManager.spanCount)
                    left = insets.first
                    right = insets.second
                }
                outRect.set(left, top, right, 0)
            }
        }
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Any other layout manager leaves outRect as RecyclerView passed it, which is zeroed.
        when (val layoutManager = parent.layoutManager) {
            is GridLayoutManager -> offsetGridItem(layoutManager, outRect, view, parent, state)
            is StaggeredGridLayoutManager -> offsetStaggeredItem(layoutManager, outRect, view, parent, state)
            else -> {
            }
        }
    }
}
