/*
 * Checks and requests runtime permissions, keeping each request's listener until the hosting
 * activity reports the result. requestPermissions stores the listener under the activity's hash
 * and a random request code. onPermissionResult runs and removes that listener, and
 * removeCallbacks drops every pending one for an activity.
 */
package app.arab.widget

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.SparseArray
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.lorrelix.social.arab.widgets.PermissionActivity
import kotlin.random.Random

/**
 * 权限申请统一处理类
 */
object PermissionHelper {

    /**
     * The outer key is the activity's hashCode and the inner key is the request code. A listener
     * runs when the result arrives, whether or not the permission was granted.
     */
    val callbacks: SparseArray<SparseArray<() -> Unit>> = SparseArray()

    @JvmStatic
    fun hasPermissions(context: Context, permissions: Array<out String>): Boolean {
        permissions.forEach {
            if (ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    @JvmStatic
    fun requestPermissions(activity: Activity, permissions: Array<out String>, listener: () -> Unit) {
        require(activity is PermissionActivity) { "使用 Permissions 请求权限传入的 Activity 必须是 PermissionCallbackActivity 的子类，否则不能收到回调" }
        // Codes fall in 100..299. Below API 23, permissions are granted at install, so the
        // listener runs at once and nothing is stored.
        val requestCode = Random.nextInt(100, 300)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val activityCode = activity.hashCode()
            var array = callbacks.get(activityCode)
            if (array == null) {
                array = SparseArray()
                callbacks.put(activityCode, array)
            }
            array.put(requestCode, listener)
            ActivityCompat.requestPermissions(activity, permissions, requestCode)
        } else listener.invoke()
    }

    fun removeCallbacks(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) callbacks.remove(activity.hashCode())
    }

    fun onPermissionResult(activity: Activity, requestCode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            callbacks.get(activity.hashCode())?.let {
                it.get(requestCode)?.invoke()
                it.remove(requestCode)
            }
        }
    }

}
