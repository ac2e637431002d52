/*
 * Backs a verification screen: it loads display text and a verification URL, tracks a local image
 * path plus its uploaded URL, and runs upload and verify calls. Image state lives in infoFlow,
 * which init seeds from SavedStateHandle and a collector writes back on every change. requestInfo
 * runs once from init and again only after a failure, while uploadImage swaps in the new path and
 * URL and deletes the file it replaces. onCleared deletes whatever local file the info still
 * points to.
 */
package com.lorrelix.social.arab.model

import android.content.Context
import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.lorrelix.social.arab.api.GestureInfo
import com.lorrelix.social.arab.api.UploadResult
import com.lorrelix.social.arab.resp.RealResp
import com.lorrelix.social.arab.ui.real.VerifyFragment
import com.lorrelix.social.arab.utils.AppUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.ui.widgets.RespResult
import app.ui.widgets.UiState
import app.ui.widgets.isSuccess
import java.io.File
import javax.inject.Inject
import kotlinx.parcelize.Parcelize
import account.AccountResp

@HiltViewModel
class VerifyViewModel @Inject constructor(
    private val handler: SavedStateHandle,
    private val accountResp: AccountResp,
    private val realResp: RealResp
) : ViewModel() {
    @Parcelize
    data class VerifyInfo(val path: String = "", val url: String = "") : Parcelable

    /**
     * Throws if the argument is missing (the !!) or is not an exact AppPos constant name
     * (valueOf).
     */
    val appPos: VerifyFragment.AppPos =
        handler.get<String>("extra_verify_type")!!
            .let { VerifyFragment.AppPos.valueOf(it) }


    val uiState: LiveData<UiState>
    val info: LiveData<VerifyInfo>

    /**
     * Starting as Error(-1) lets the requestInfo call in init pass its guard.
     */
    private val stateFlow = MutableStateFlow<UiState>(UiState.Error(-1))
    private val infoFlow: MutableStateFlow<VerifyInfo>

    fun isAccountActive() = accountResp.isAccountActive()
    val disPlayUid = accountResp.accountId()
    val accountLevel = accountResp.accountLevel()

    var gestureInfo: GestureInfo? = null
        private set

    init {
        uiState = stateFlow.asLiveData()
        // The saved info is restored before requestInfo runs, so a recreated screen keeps its
        // earlier image path and URL.
        val saved: VerifyInfo? = handler["save_state_key"]
        infoFlow = MutableStateFlow(saved ?: VerifyInfo())
        info = infoFlow.asLiveData()
        requestInfo()
        val scope = viewModelScope
        // keep the current info in the saved state
        with(scope) { launch { infoFlow.collect { store ->
            handler["save_state_key"] = store
        } } }
    }

    override fun onCleared() {
        super.onCleared()
        val verifyInfo = infoFlow.value
        AppUtils.deletePath(verifyInfo.path)
    }

    suspend fun requestGestureInfo(): RespResult<GestureInfo> {
        val respResult = realResp.requestGestureInfo()
        // This is assigned even when the request fails, so a failed call can reset gestureInfo to
        // null.
        gestureInfo = respResult.data
        return respResult
    }

    fun requestInfo() {
        val currentState = stateFlow.value
        // Only an Error state allows a request, so calls made while Loading or after Success do
        // nothing.
        if (currentState is UiState.Error) {
            stateFlow.value = UiState.Loading
            val scope = viewModelScope
            with(scope) {
                launch {
                    val ui = async { realResp.getUIText("verify") }
                    val info = async { realResp.getVerifyInfo() }
                    val uiResp = ui.await()
                    val infoResp = info.await()
                    val data = if (uiResp.isSuccess) uiResp.data else null
                    if (data.isNullOrEmpty() || !infoResp.isSuccess) {
                        // A non-zero UI text result wins; for example, empty text with result 0
                        // plus an info result of 5 gives Error(5), and both at 0 gives Error(0).
                        val code = if (uiResp.result != 0) uiResp.result else infoResp.result
                        stateFlow.value = UiState.Error(code)
                        return@launch
                    }
                    stateFlow.value = UiState.Success(uiResp.data)
                    // This replaces only the url, so any restored or uploaded path is kept.
                    infoFlow.value =
                        infoFlow.value.copy(url = infoResp.data ?: "")
                }
            }
        }
    }

    suspend fun validateFile(file: File) = realResp.checkRealImage(file)

    suspend fun uploadImage(path: String): RespResult<UploadResult> {
        val scope = viewModelScope
        return with(scope) {
            async {
                // REGISTER maps to 1 and every other AppPos to 0.
                val type = if (appPos == VerifyFragment.AppPos.REGISTER) 1 else 0
                val resp = realResp.uploadImage(path, 1, type)
                val url = if (resp.isSuccess) resp.data?.url else null
                // On failure only the new file is deleted; on success the earlier file is deleted
                // and both path and url are replaced together.
                if (url.isNullOrEmpty()) {
                    AppUtils.deletePath(path)
                } else {
                    val verifyInfo = infoFlow.value
                    AppUtils.deletePath(verifyInfo.path)
                    val newInfo = verifyInfo.copy(path = path, url = url)
                    infoFlow.value = newInfo
                }
                resp
            }.await()
        }
    }

    suspend fun verify(context: Context): RespResult<Int> {
        val scope = viewModelScope
        return with(scope) {
            // The work runs as a child of viewModelScope, so it is cancelled when the ViewModel is
            // cleared even while the caller waits.
            async { realResp.verify(context) }.await()
        }
    }

    companion object
}
