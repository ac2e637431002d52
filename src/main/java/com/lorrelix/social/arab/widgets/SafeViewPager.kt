/*
 * A ViewPager whose swiping can be turned off with lock, and whose touch handlers return false
 * instead of propagating an IllegalArgumentException from the superclass.
 */
package com.lorrelix.social.arab.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class SafeViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    var locked: Boolean = false

    fun lock() {
        locked = true
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            // When locked, short-circuit evaluation skips super entirely, so no paging happens.
            // Setting the public locked field back to false re-enables it.
            !locked && super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            !locked && super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            false
        }
    }
}
