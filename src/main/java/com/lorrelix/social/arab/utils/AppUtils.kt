/*
 * Gathers helpers that screens call without an instance: unit conversion, toasts, display and
 * network checks, MD5 strings, link opening, relative times and path deletion. Every member is
 * @JvmStatic, so Java code calls it as AppUtils.name(...). Most members forward to Android APIs or
 * to AppUtils2.
 */
package com.lorrelix.social.arab.utils

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.util.TypedValue
import android.view.WindowManager
import android.widget.Toast
import com.google.gson.Gson
import java.security.MessageDigest

/** Small helpers the screens share: dp sizes, toasts, screen size, JSON, hashing. */
object AppUtils {

    @JvmStatic
    val gson: Gson = Gson()

    /**
     * Rounds by adding 0.5 before truncating. For example, 1.5 dp at density 3 gives 4.5 px, plus
     * 0.5 makes 5.0, which becomes 5.
     */
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = (dpToPx(context, dp) + 0.5f).toInt()

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    @JvmStatic
    fun showLongToast(context: Context, resId: Int) = showLongToast(context, context.getString(resId))

    @JvmStatic
    fun showLongToast(context: Context, text: String?) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }

    @JvmStatic
    fun showShortToast(context: Context, resId: Int) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun getScreenSize(context: Context): Point {
        // getRealSize measures the full display, including the areas the system bars cover.
        val size = Point()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealSize(size)
        return size
    }

    @JvmStatic
    fun isWifiConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, or one whose capabilities cannot be read, counts as not being on
        // Wi-Fi.
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }

    /**
     * Hashes the text's UTF-8 bytes, which toByteArray uses by default, and lowercases what
     * AppUtils2.bytesToHex returns.
     */
    @JvmStatic
    fun md5(text: String): String =
        AppUtils2.bytesToHex(MessageDigest.getInstance("MD5").digest(text.toByteArray())).lowercase()

    @JvmStatic
    fun openUrl(context: Context, url: String?) {
        try {
            // Errors, such as no app being able to open the link, are swallowed, so callers need
            // no error handling.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (ignored: Exception) {
        }
    }

    /** Time since a message's time (ms), as AppUtils2.getTimeAgo words it. */
    @JvmStatic
    fun formatTimeAgo(context: Context, timeMillis: Long): String =
        AppUtils2.getTimeAgo(context, (timeMillis / 1000).toInt())

    @JvmStatic
    fun deletePath(path: String?) {
        if (path != null) AppUtils2.deletePath(path)
    }
}
