/*
 * Shows a full-width popup at the bottom of an activity's content view with two image choices, and
 * reports the chosen Type to a caller-supplied callback. The companion show creates and displays
 * it in one call. The init block sets dimming, focus, outside-touch dismissal and the slide
 * animation, then inflates the two-image layout.
 */
package com.lorrelix.social.arab.widgets

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.binding.TwoImageBinding
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.base.BasePopupWindow

/**
 * 从底部弹出，选择图库或拍照
 */
class PictureSelectWindow(
    val context: Context,
    callback: (Type) -> Unit
) : BasePopupWindow(context) {

    init {


        setDimBackground(true)
        isFocusable = true
        isOutsideTouchable = true
        setAnimationStyle(R.style.BottomDialogAnimation)

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        val binding = TwoImageBinding.inflate(LayoutInflater.from(context))
        contentView = binding.root

        // Each click dismisses the window before the callback runs. The second image maps to
        // CAMERA and the first to ALBUM.
        binding.second.setOnClickListener {
            dismiss()
            callback.invoke(Type.CAMERA)
        }

        binding.first.setOnClickListener {
            dismiss()
            callback.invoke(Type.ALBUM)
        }
    }

    enum class Type {
        CAMERA, ALBUM
    }

    companion object {
        fun show(activity: Activity, callback: (Type) -> Unit) {
            PictureSelectWindow(activity, callback).apply {
                showAtLocation(
                    activity.findViewById<android.view.View>(android.R.id.content),
                    Gravity.BOTTOM,
                    0, 0
                )
            }
        }
    }

}
