/*
 * Forwards each permission result to PermissionHelper with its request code and drops this
 * activity's helper callbacks when it is destroyed.
 */
package com.lorrelix.social.arab.widgets

import androidx.appcompat.app.AppCompatActivity
import app.arab.widget.PermissionHelper

open class PermissionActivity : AppCompatActivity() {


    override fun onDestroy() {
        super.onDestroy()
        PermissionHelper.removeCallbacks(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the activity and request code are passed on; permissions and grantResults are not.
        PermissionHelper.onPermissionResult(this, requestCode)
    }
}
