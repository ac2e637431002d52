/*
 * Holds the form state for a basic-info profile screen and keeps it in SavedStateHandle. Each
 * setter copies the immutable BasicInfo into a state flow, and a derived flag reports whether
 * every field is filled. Creating the model starts a load of "new_profile" UI text into a separate
 * request state. submit sends the form through accountResp and resets it when the result code is
 * 0. Clearing the ViewModel passes the stored path to AppUtils2.deletePath and resets the form.
 */
package com.lorrelix.social.arab.model

import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.lorrelix.social.arab.api.SupResult
import com.lorrelix.social.arab.resp.RealResp
import com.lorrelix.social.arab.utils.AppUtils2
import dagger.hilt.android.lifecycle.HiltViewModel
import app.ui.widgets.UiState
import app.ui.widgets.isSuccess
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import account.AccountResp

@HiltViewModel
class BasicInfoViewModel @Inject constructor(
    private val handler: SavedStateHandle,
    private val realResp: RealResp,
    private val accountResp: AccountResp
) : ViewModel() {
    companion object

    @Parcelize
    data class BasicInfo(
        val path: String = "",
        val nickname: String = "",
        val birthday: String = "",
        val country: String = "",
        val code: String = "",
        val sex: Int = 0
    ) : Parcelable

    /**
     * Restores the form saved under the same key the init collector writes, falling back to
     * all-empty defaults.
     */
    private val infoState: MutableStateFlow<BasicInfo> =
        MutableStateFlow(handler.get<BasicInfo>("save_state_basic_info") ?: BasicInfo())
    val info = infoState.asLiveData()

    val valid = infoState.map {
        // A sex of 0 counts as unset and every string must be non-empty; for example, a complete
        // form with path "" is invalid.
        it.nickname.isNotEmpty() && it.birthday.isNotEmpty() && it.sex != 0 && it.country.isNotEmpty() && it.code.isNotEmpty() && it.path.isNotEmpty()
    }.asLiveData()

    /**
     * Starting as Error(-1) lets the first requestInfo call pass its guard.
     */
    private val requestState = MutableStateFlow<UiState>(UiState.Error(-1))
    val requestStateLive = requestState.asLiveData()

    init {
        requestInfo()

        // Writes each emitted form back to the handle so edits survive process recreation.
        viewModelScope.launch {
            infoState.collect {
                handler["save_state_basic_info"] = it
            }
        }
    }

    fun setNickname(name: String) {
        infoState.value = infoState.value.copy(nickname = name)
    }

    fun setBirthday(birthday: String) {
        infoState.value = infoState.value.copy(birthday = birthday)
    }

    fun setCountry(country: String, countryCode: String) {
        infoState.value = infoState.value.copy(country = country, code = countryCode)
    }

    fun setPath(path: String) {
        infoState.value = infoState.value.copy(path = path)
    }

    fun setSex(sex: Int) {
        infoState.value = infoState.value.copy(sex = sex)
    }

    fun requestInfo() {
        // Only an Error state starts a request, so calls made while Loading or after Success do
        // nothing and a failed load can be retried.
        if (requestState.value is UiState.Error) {
            requestState.value = UiState.Loading
            viewModelScope.launch {
                val result = realResp.getUIText("new_profile")
                if (result.isSuccess) {
                    // A success with null or empty data falls through and is stored as an Error
                    // carrying the result code.
                    if (!result.data.isNullOrEmpty()) {
                        requestState.value = UiState.Success(result.data)
                        return@launch
                    }
                }
                requestState.value = UiState.Error(result.result)
            }
        }
    }

    private fun clearInfo() {
        // The path is read before the reset, which would otherwise replace it with an empty
        // string.
        AppUtils2.deletePath(infoState.value.path)
        infoState.value = BasicInfo()
    }

    override fun onCleared() {
        super.onCleared()
        clearInfo()
    }

    suspend fun submit(): Pair<Int, SupResult?> {
        // Any value other than true, including null, skips the request.
        if (valid.value == true) {
            val dealyRequest = viewModelScope.async {
                val value = infoState.value
                accountResp.updateBasicInfo(
                    value.path,
                    value.nickname,
                    value.birthday,
                    value.country,
                    value.code,
                    value.sex
                )
            }
            val result = dealyRequest.await()
            // A result of 0 is treated as success, so the saved form and its path are cleared.
            if (result.result == 0) clearInfo()
            return Pair(result.result, result.data)
        }
        // Info is incomplete
        return Pair(-2147483647, null)
    }
}
