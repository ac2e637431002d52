/*
 * Wraps account, API and face-liveness calls into suspending functions that each return a
 * RespResult holding a code, a message and data. Network calls go through ApiTool.request with the
 * current session key. Callback-based calls on AccountManager and MegLiveManager are bridged by
 * completing a CompletableDeferred inside the callback and awaiting it. The verify flow chains
 * these steps in order: fetch a biz token, pre-detect, detect, then server-side face verification,
 * and it stops at the first step that fails.
 */
package com.lorrelix.social.arab.resp

import android.content.Context

import app.api.ApiService

import account.AccountManager

import com.megvii.meglive_sdk.listener.PreCallback
import com.megvii.meglive_sdk.manager.MegLiveManager
import com.lorrelix.social.arab.api.ApiTool
import com.lorrelix.social.arab.api.FaceVerifyInfo
import com.lorrelix.social.arab.api.GestureInfo
import com.lorrelix.social.arab.api.GestureResult
import com.lorrelix.social.arab.api.UploadResult

import app.ui.widgets.RespResult

import kotlinx.coroutines.CompletableDeferred

import java.io.File

import javax.inject.Inject

/**
 * Holds only the injected ApiService; the session key is read from AccountManager on every call,
 * so no state is kept between calls.
 */
class RealResp @Inject constructor(private val api: ApiService) {

    suspend fun requestGestureInfo(): RespResult<GestureInfo> {
        val result = ApiTool.request {
            api.getGesture(session())
        }
        // Code and message are copied from the API response unchanged.
        return RespResult(result.result, result.message, result.data)
    }

    suspend fun checkRealImage(image: File): RespResult<Boolean> {
        val waitExecutor = CompletableDeferred<RespResult<Boolean>>()
        AccountManager.getInstance()
            .verifyGesture(image) { ret: Int, result: GestureResult? ->
                waitExecutor.complete(RespResult(ret, null, result?.isReal ?: false))
            }
        return waitExecutor.await()
    }

    suspend fun uploadImage(path: String, verifyType: Int, gate: Int): RespResult<UploadResult> {
        val waiter = CompletableDeferred<RespResult<UploadResult>>()
        AccountManager.getInstance().uploadAvatar(
            path,
            verifyType,
            gate
        ) { result: Int, uploadResult: UploadResult? ->
            waiter.complete(RespResult(result, "", uploadResult))
        }
        return waiter.await()
    }

    suspend fun getVerifyInfo(): RespResult<String?> {
        val result = ApiTool.request {
            api.getSeniorVerify(session(), emptyString())
        }

        // Only the photo field of the response is kept, and null data gives null.
        return RespResult(result.result, result.message, result.data?.photo)
    }

    suspend fun getUIText(key: String): RespResult<Map<String, String>?> {
        val result = ApiTool.request {
            api.getTips(session(), key, emptyString())
        }

        return RespResult(result.result, result.message, result.data?.tips)
    }

    /**
     * Completes the waiter only in onPreFinish, passing its Int as the code and the second String
     * as the message; the first String is ignored, and onPreStart does nothing.
     */
    private class PreCallbackAdapter(private val waiter: CompletableDeferred<RespResult<*>>) : PreCallback {
        override fun onPreStart() {}

        override fun onPreFinish(s: String?, i: Int, s1: String?) {
            waiter.complete(RespResult(i, s1, null))
        }

    }

    // Result data: 1 when the face was verified as real, 2 when flagged for gesture, otherwise 0.
    suspend fun verify(context: Context): RespResult<Int> {
        val result = ApiTool.request {
            api.getFaceBizToken(session())
        }
        val data = result.data
        val bizToken = data?.bizToken
        // For example, code 0 with a non-empty token enters the liveness steps, while code 0 with
        // an empty or null token falls through to the final return.
        if (result.result == 0 && !bizToken.isNullOrEmpty()) {
            val preWaiter = CompletableDeferred<RespResult<*>>()
            MegLiveManager.getInstance().preDetect(
                context,
                bizToken,
                null,
                "https://api-sgp.megvii.com",
                PreCallbackAdapter(preWaiter)
            )
            val preResult = preWaiter.await()
            // Any pre-detect code other than 1000 is returned as it is with data 0, and detection
            // is skipped.
            if (preResult.result != 1000) {
                return RespResult(preResult.result, preResult.message, 0)
            }

            val detectWaiter = CompletableDeferred<RespResult<*>>()
            MegLiveManager.getInstance().setManifestPack(context,"com.lorrelix.social.arab")
            // The callback packs the token and the detect data into a Pair so both pass through
            // the untyped RespResult<*>.
            MegLiveManager.getInstance().startDetect { token, code, message, detectData ->
                detectWaiter.complete(
                    RespResult(
                        code,
                        message,
                        Pair(token, detectData)
                    )
                )
            }
            val detectResult =
                detectWaiter.await()
            if (detectResult.result != 1000) {
                return RespResult(detectResult.result, detectResult.message, 0)
            }
            // The cast relies on the startDetect callback above being the only code that completes
            // detectWaiter.
            val token: Pair<String, String> =
                detectResult.data as Pair<String, String>
            val verifyWaiter = CompletableDeferred<RespResult<FaceVerifyInfo?>>()
            AccountManager.getInstance().verifyFace(token.first, token.second) { r: Int, v: FaceVerifyInfo? ->
                verifyWaiter.complete(
                    RespResult(r, null, v)
                )
            }

            val verifyResult = verifyWaiter.await()
            // Data 1 needs both a zero code and isReal set to true.
            if (verifyResult.result == 0 && verifyResult.data?.isReal == true) {
                return RespResult(0, null, 1)
            }
            // The gesture flag is checked even when verifyResult.result is nonzero. A flagged
            // gesture still returns code 0 with data 2.
            if (verifyResult.data?.isGesture == true) {
                return RespResult(0, null, 2)
            }
            return RespResult(verifyResult.result, verifyResult.message, 0)
        }

        // Reached when the token request fails or returns no token; data is 2 only if that
        // response set isGesture, and its message is dropped.
        return RespResult(
            result.result,
            null,
            if (data?.isGesture != true) 0 else 2
        )
    }

    /**
     * Read fresh on each request, so a changed session is picked up.
     */
    private fun session() = AccountManager.getInstance().sessionKey

    private fun emptyString(): String {
        return ""
    }
}
