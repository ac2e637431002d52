package views

import android.view.View
import android.widget.TextView
import java.io.File

/** View visibility helpers (as ViewUtils members for Java and as extension functions), and the
 * small string helpers the chat code uses on message contents (a peer's uid) and file paths. */
object ViewUtils {

    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun visible(view: View?) = setVisible(view, true)

    @JvmStatic
    fun show(view: View?) = setVisible(view, true)

    @JvmStatic
    fun showProgress(view: View?) = setVisible(view, true)

    @JvmStatic
    fun applyTagStyle(view: View?) = setVisible(view, true)

    @JvmStatic
    fun showIf(view: View?, visible: Boolean) = setVisible(view, visible)

    @JvmStatic
    fun visibleIf(view: View?, visible: Boolean) = setVisible(view, visible)

    @JvmStatic
    fun gone(view: View?) = setVisible(view, false)

    @JvmStatic
    fun hide(view: View?) = setVisible(view, false)

    @JvmStatic
    fun hideProgress(view: View?) = setVisible(view, false)

    @JvmStatic
    fun dismissProgress(view: View?) = setVisible(view, false)

    /** Views that start hidden: clear buttons, progress overlays. */
    @JvmStatic
    fun init(view: View?) = setVisible(view, false)

    /** A chat row's content view, shown when its holder takes the row. */
    @JvmStatic
    fun initView(view: View?) = setVisible(view, true)

    @JvmStatic
    fun resetView(view: View?) = setVisible(view, false)

    @JvmStatic
    fun setupClearButton(view: View?) = setVisible(view, false)

    @JvmStatic
    fun invisible(view: View?) {
        view?.visibility = View.INVISIBLE
    }

    @JvmStatic
    fun makeInvisible(view: View?) = invisible(view)

    @JvmStatic
    fun isShown(view: View?): Boolean = view?.visibility == View.VISIBLE

    @JvmStatic
    fun setEnabledState(view: View?, enabled: Boolean) {
        view?.isEnabled = enabled
    }

    @JvmStatic
    fun orEmpty(text: String?): String = text ?: ""

    @JvmStatic
    fun parseUid(text: String?): Int = text?.trim()?.toIntOrNull() ?: 0

    @JvmStatic
    fun toUid(text: String?): Int = parseUid(text)

    @JvmStatic
    fun toInt(text: String?): Int = parseUid(text)

    @JvmStatic
    fun parseInt(text: String?): Int = parseUid(text)

    @JvmStatic
    fun contentKey(text: String?): Int = parseUid(text)

    @JvmStatic
    fun fileName(path: String): String = File(path).name

    @JvmStatic
    fun getFileName(path: String): String = File(path).name
}

fun View.setVisible(visible: Boolean) = ViewUtils.setVisible(this, visible)

fun View.visible(visible: Boolean = true) = ViewUtils.setVisible(this, visible)

fun View.show() = ViewUtils.setVisible(this, true)

fun View.display() = ViewUtils.setVisible(this, true)

fun View.setIVisible() = ViewUtils.setVisible(this, true)

fun View.setIShown(visible: Boolean) = ViewUtils.setVisible(this, visible)

fun View.gone() = ViewUtils.setVisible(this, false)

fun View.hide() = ViewUtils.setVisible(this, false)

fun View.setIGone() = ViewUtils.setVisible(this, false)

/** Hides a text view left without text, and any other view. */
fun View.hideIfEmpty() {
    if (this !is TextView || text.isNullOrEmpty()) gone()
}
