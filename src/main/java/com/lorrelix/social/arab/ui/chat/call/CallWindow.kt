/*
 * Shows a small floating popup for an incoming call, with the caller's name, an accept control and
 * a refuse control, all wired to the shared PhoneCallManager. The constructor builds the view and
 * registers a call listener that closes the popup when this caller's call is joined, cancelled or
 * ended. Dismissing the popup unregisters that listener. Accept checks expiry, microphone
 * permission and that no call is already connecting or connected, then shows progress and hands
 * the call to the manager. Refuse checks expiry and this caller's own call state, then shows a
 * spinner and asks the manager to refuse, closing the popup on success.
 */
package com.lorrelix.social.arab.ui.chat.call

import android.Manifest
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.binding.LoadingBinding
import com.lorrelix.social.arab.base.Action1
import com.lorrelix.social.arab.base.BaseApp
import com.lorrelix.social.arab.base.BasePopupWindow
import com.lorrelix.social.arab.base.WeakAction
import com.lorrelix.social.arab.manager.call.PhoneCallManager
import com.lorrelix.social.arab.utils.AppUtils
import com.lorrelix.social.arab.utils.AppUtils2
import com.lorrelix.social.arab.widgets.PermissionActivity
import views.ViewUtils
import app.arab.widget.PermissionHelper

class CallWindow(context: Activity, call: PhoneCallManager.IncomingCall, name: String) :
    BasePopupWindow(context) {

    /**
     * In the popup, message holds the caller name, image is the accept control with a progress
     * view over it, and icon is the refuse control with its own spinner.
     */
    private val binding: LoadingBinding

    init {
        setDimBackground(false)
        this.setOutsideTouchable(false)
        this.setAnimationStyle(2131951935)
        this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The fixed width of 224 dp is converted to pixels for the screen density, while the
        // height follows the content.
        this.setWidth(AppUtils.dp2px(context, 224f))
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.binding = LoadingBinding.inflate(LayoutInflater.from(context))
        this.contentView = binding.root
        binding.message.text = name
        val manager = PhoneCallManager.getInstance()
        binding.image.setOnClickListener { accept(context, call, manager) }
        binding.icon.setOnClickListener { refuse(call, manager) }
        // The popup closes once this call is joined, cancelled by the caller or ended.
        val listener = object : PhoneCallManager.CallListenerAdapter() {
            override fun onCallJoinSuccess(role: PhoneCallManager.Role, peerUid: Int) = closeFor(peerUid)
            override fun onIncomingCancelled(peerUid: Int) = closeFor(peerUid)
            override fun onCallEnded(peerUid: Int) = closeFor(peerUid)
            private fun closeFor(peerUid: Int) {
                if (peerUid == call.uid && isShowing) dismiss()
            }
        }
        manager.addListener(listener)
        // Removing the listener on dismiss drops the manager's reference to it, since the listener
        // captures this window; without it, dismissed popups would stay reachable and keep getting
        // callbacks.
        setOnDismissListener { manager.removeListener(listener) }
    }

    private fun accept(activity: Activity, call: PhoneCallManager.IncomingCall, manager: PhoneCallManager) {
        if (call.isExpired) {
            dismiss()
            AppUtils.showLongToast(BaseApp.instance, 2131886157)
            return
        }
        // Permission requests go through PermissionActivity, so a tap from any other activity does
        // nothing.
        if (activity !is PermissionActivity) {
            return
        }
        val permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
        if (!PermissionHelper.hasPermissions(activity, permissions)) {
            // After the user answers, the grant is checked again; if it was given, accept runs
            // from the top, so expiry and call state are re-checked with current values.
            PermissionHelper.requestPermissions(activity, permissions) {
                if (PermissionHelper.hasPermissions(activity, permissions)) {
                    accept(activity, call, manager)
                } else {
                    AppUtils2.showMessageById(activity, 2131886138)
                }
            }
            return
        }
        // Any connecting or connected call blocks accepting, whatever its peer, unlike refuse,
        // which only blocks for this caller.
        val state = manager.state
        if (state === PhoneCallManager.State.CONNECTING) {
            AppUtils.showLongToast(BaseApp.instance, 2131886235)
            return
        }
        if (state === PhoneCallManager.State.CONNECTED) {
            AppUtils.showLongToast(BaseApp.instance, 2131886236)
            return
        }
        ViewUtils.show(binding.progress)
        binding.image.setImageDrawable(null)
        // The callback only hides the progress view and restores the accept image, and only while
        // the popup is showing; a successful join closes the popup through the listener instead.
        val consumer = add(WeakAction {
            if (isShowing) {
                ViewUtils.hide(binding.progress)
                binding.image.setImageResource(2131231399)
            }
        })
        manager.acceptCall(call, consumer)
    }

    private fun refuse(call: PhoneCallManager.IncomingCall, manager: PhoneCallManager) {
        if (call.isExpired) {
            dismiss()
            AppUtils.showLongToast(BaseApp.instance, 2131886157)
            return
        }
        val state = manager.state
        val peerUid = manager.peerUid
        // Refusing is blocked only when the manager is already connecting to or connected with
        // this same caller.
        if (state === PhoneCallManager.State.CONNECTING && peerUid == call.uid) {
            AppUtils.showLongToast(BaseApp.instance, 2131886744)
            return
        }
        if (state === PhoneCallManager.State.CONNECTED && peerUid == call.uid) {
            AppUtils.showLongToast(BaseApp.instance, 2131886743)
            return
        }

        binding.icon.setImageDrawable(null)
        // On success the popup closes; on failure the spinner is hidden, the refuse image is
        // restored and a toast is shown. If the popup is already gone, nothing happens.
        val consumer: Action1<Boolean> = add(Action1 { success: Boolean ->
            if (isShowing) {
                if (success) {
                    dismiss()
                } else {
                    ViewUtils.hide(binding.spinner)
                    binding.icon.setImageResource(2131231400)
                    AppUtils.showLongToast(BaseApp.instance, 2131886745)
                }
            }
        })
        ViewUtils.show(binding.spinner)
        manager.refuseCall(call, consumer)
    }
}
