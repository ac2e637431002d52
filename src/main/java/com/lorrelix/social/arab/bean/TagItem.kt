/*
 * Describes one tag chip by its background and icon drawables, its text, text colour and optional
 * click handler.
 */
package com.lorrelix.social.arab.bean

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.Keep

/**
 * Callers may omit textColor, which then defaults to -1, and clickListener.
 */
@Keep
data class TagItem(
    @DrawableRes val bgRes: Int,
    @DrawableRes val iconRes: Int,
    val tag: String,
    val textColor: Int = -1,
    val clickListener: View.OnClickListener? = null)
