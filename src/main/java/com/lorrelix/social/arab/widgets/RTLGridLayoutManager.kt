/*
 * A grid layout manager that always lays items out right to left, regardless of the view's layout
 * direction.
 */
package com.lorrelix.social.arab.widgets

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class RTLGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {


    override fun isLayoutRTL(): Boolean {
        return true
    }
}
