/*
 * Builds a popup card of fixed width that shows a name; tapping its icon dismisses the popup and
 * then forwards the click to the given listener. All setup happens once in init. Outside touches
 * do not close the popup, the background is transparent, the width is 224 dp converted to pixels,
 * and the height wraps the inflated card.
 */
package popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.ui.binding.CardBinding
import com.lorrelix.social.arab.base.BasePopupWindow
import com.lorrelix.social.arab.utils.AppUtils

class ClickablePopup(context: Context, name: String?, listener: View.OnClickListener) : BasePopupWindow(context) {
    init {
        isOutsideTouchable = false
        animationStyle = 2131951935
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        width = AppUtils.dp2px(context, 224f)
        height = LinearLayout.LayoutParams.WRAP_CONTENT
        val binding = CardBinding.inflate(LayoutInflater.from(context))
        contentView = binding.root
        binding.subtitle.text = name
        binding.icon.setOnClickListener {
            // Dismissing first means the listener runs after the popup has closed.
            dismiss()
            listener.onClick(it)
        }
    }
}
