/*
 * Caches and fetches real-person voice verification states for two modules: module 1 for the home
 * screen and module 2 for the like-me screen. The load methods read all states through
 * ApiTool.getRealStates and pass the matching one to the callback. The fetch methods call
 * ApiTool.setRealState for one module, cache and deliver the match, and report success or failure
 * to EventReporter. On failure, handleErrorCode picks a dialog or toast, which only appears while
 * the activity is alive. The two fields are shared by both paths, and whichever response arrives
 * last wins.
 */
package com.lorrelix.social.arab.manager

import account.EventReporter
import androidx.annotation.StringRes
import app.arab.widget.ConfirmDialog
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.api.ApiTool
import com.lorrelix.social.arab.api.RealState
import com.lorrelix.social.arab.base.BaseActivity
import com.lorrelix.social.arab.base.BaseApp
import com.lorrelix.social.arab.base.WeakConsumer
import com.lorrelix.social.arab.ui.real.RealVerifyActivity
import com.lorrelix.social.arab.utils.AppUtils
import views.ViewUtils

object VoiceManager {

    /**
     * Both fields stay null until a response contains that module, and loadState and fetchState
     * overwrite them.
     */
    var likeState: RealState? = null//喜欢我

    var homeState: RealState? = null//首页

    /**
     * 加载真人语音认证状态
     */
    fun loadLikeState(callback: WeakConsumer<RealState>) {
        loadState(2, callback)
    }

    /**
     * 加载真人语音认证状态
     */
    fun loadHomeState(callback: WeakConsumer<RealState>) {
        loadState(1, callback)
    }

    /**
     * When ret is nonzero or the list is empty, the callback is not invoked at all, whereas
     * fetchState passes null in that case.
     */
    private fun loadState(module: Int, callback: WeakConsumer<RealState>) {
        ApiTool
            .getRealStates { ret, data ->
                if (ret == 0 && !data.isNullOrEmpty()) {
                    // There is no break here, so if two states share a module the callback fires
                    // twice and the cache keeps the later one.
                    for (state in data) {
                        if (state.module == module) {
                            callback.accept(state)
                        }
                        if (state.module == 1) {//首页
                            homeState = state
                        } else if (state.module == 2) {//喜欢我
                            likeState = state
                        }
                    }
                }
            }
    }

    /**
     * 获取真人语音认证状态
     */
    fun fetchLikeState(activity: BaseActivity, refresh: Boolean, callback: WeakConsumer<RealState>) {
        fetchState(activity, 2, "likeMe", refresh, callback)
    }

    /**
     * 获取真人语音认证状态
     */
    fun fetchHomeState(activity: BaseActivity, refresh: Boolean, callback: WeakConsumer<RealState>) {
        fetchState(activity, 1, "home", refresh, callback)
    }

    private fun fetchState(
        activity: BaseActivity,
        module: Int,
        from: String,
        refresh: Boolean,
        callback: WeakConsumer<RealState>
    ) {
        ApiTool.setRealState(module, refresh) { ret, data ->
            var returnState: RealState? = null
            if (ret == 0 && !data.isNullOrEmpty()) {
                for (state in data) {
                    if (state.module == module) {
                        callback.accept(state)
                        returnState = state
                        // The public callers only pass 1 or 2, so any module other than 1 is
                        // stored as likeState.
                        if (module == 1) homeState = state else likeState = state
                        // Only the first match is delivered and cached.
                        break
                    }
                }
                EventReporter.getInstance().trackRealSlip(refresh, from, true, "")
            } else {
                // The error dialog or toast only appears when isAlive() is true, but the
                // failure is tracked either way, with the code as the reason.
                if (activity.isAlive()) {
                    handleErrorCode(activity, ret)
                }
                EventReporter.getInstance().trackRealSlip(refresh, from, false, ret.toString())
            }
            // The callback receives null on failure or when no state matches the module, so
            // callers must handle null; on a match it is called exactly once.
            if (returnState == null) {
                callback.accept(null)
            }
        }
    }

    /**
     * A null ret matches no code and falls through to the network-error toast.
     */
    private fun handleErrorCode(activity: BaseActivity, ret: Int?) {
        when (ret) {
            // Codes 20110 and 20111 both lead to verification through the same action label; only
            // the title and description differ.
            20110 -> {
                showErrorDialog(activity, R.string.c_call_only_real, R.string.c_call_only_real_desc, R.string.c_call_only_real_action, click = {
                    RealVerifyActivity.startVerify(activity)
                    EventReporter.getInstance().trackRealOnlyRealClick()
                })
            }
            20111 -> {
                showErrorDialog(activity, R.string.c_call_yellow_vip_only, R.string.c_call_yellow_vip_only_desc, R.string.c_call_only_real_action, click = {
                    RealVerifyActivity.startVerify(activity)
                    EventReporter.getInstance().trackRealOnlyRealClick()
                })
            }
            // No click is passed here, so the confirm button only dismisses the dialog.
            20114 -> showErrorDialog(activity, R.string.c_error_not_real, R.string.c_rejected_desc, R.string.c_re_commit)
            else -> AppUtils.showLongToast(BaseApp.instance, R.string.c_network_error2)
        }
    }

    /**
     * 展示错误提示
     */
    private fun showErrorDialog(activity: BaseActivity, @StringRes title: Int, @StringRes explain: Int, @StringRes confirm: Int, click: (() -> Unit)? = null) {
        if (activity.isAlive()) {
            ConfirmDialog.Builder(activity)
                .setConfig {
                    it.title.setText(title)
                    it.explain.setText(explain)
                    it.confirm.setText(confirm)
                    ViewUtils.visible(it.close)
                    // The cancel button is hidden, so the dialog can be closed by the close view,
                    // back, or an outside touch, none of which runs click.
                    ViewUtils.gone(it.cancel)
                    it.setCancelable(true)
                    it.setCanceledOnTouchOutside(true)
                }
                .setClickListener { dialog, action ->
                    dialog.dismiss()
                    // 1 is the confirm button
                    if (action == 1) {
                        click?.invoke()
                    }
                }.build()
                .show()
        }
    }
}
