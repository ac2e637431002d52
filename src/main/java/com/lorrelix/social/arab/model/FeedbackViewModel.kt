/*
 * Holds a feedback draft in a StateFlow and shows it to the screen as LiveData. The draft is a
 * message plus two image slots, and each slot has a local path and an uploaded URL. Every change
 * is copied into SavedStateHandle. An image upload sets the slot's path first, then fills in its
 * URL on success or clears the path on failure. Submitting sends the message and URLs and resets
 * the draft on success. Clearing deletes the local files and also runs in onCleared. Past feedback
 * records load separately into records.
 */
package com.lorrelix.social.arab.model

import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import account.EventReporter
import com.lorrelix.social.arab.base.BaseApp
import com.lorrelix.social.arab.resp.AppFuncResp
import com.lorrelix.social.arab.utils.AppUtils
import app.ui.widgets.UiState
import app.ui.widgets.isSuccess
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

@HiltViewModel
class FeedbackViewModel @Inject constructor(
    private val handler: SavedStateHandle,
    private val appFuncResp: AppFuncResp
) : ViewModel() {

    /**
     * Each list holds one entry per image slot, two by default, and an empty string marks an empty
     * slot. Entries are only replaced by index, so the list length stays the same.
     */
    @Parcelize
    data class FeedbackInfo(
        val message: String = "",
        val paths: List<String> = listOf("", ""),
        val urls: List<String> = listOf("", "")
    ) : Parcelable

    /**
     * Restores a draft saved under FEEDBACK_DATA_KEY, for example after the process is recreated;
     * otherwise it starts empty.
     */
    private val feedbackState =
        MutableStateFlow(handler.get<FeedbackInfo>(FEEDBACK_DATA_KEY) ?: FeedbackInfo())

    val feedbackInfo: LiveData<FeedbackInfo> = feedbackState.asLiveData()

    // Submitting is possible once there is a message or at least one uploaded image
    val canSubmit: LiveData<Boolean> = feedbackState.map { info ->
        info.message.isNotEmpty() || info.urls.any { it.isNotEmpty() }
    }.asLiveData()

    public override fun onCleared() {
        super.onCleared()
        clearFeedback()
    }

    init {
        viewModelScope.launch {
            // Keep the saved state in step with every change
            feedbackState.collect { handler[FEEDBACK_DATA_KEY] = it }
        }
    }

    fun updateMessage(message: String) {
        feedbackState.value = feedbackState.value.copy(message = message)
    }

    fun clearFeedback() {
        // The files are deleted before the reset, because the paths are lost once the state is
        // replaced.
        feedbackState.value.paths.forEach { AppUtils.deletePath(it) }
        feedbackState.value = FeedbackInfo()
    }

    val records = MutableLiveData<UiState>()

    suspend fun submitFeedback(): Boolean {
        // canSubmit only gets a value while it has an active observer; with no observer its value
        // is null and this returns false.
        return if (canSubmit.value != true) false else {
            val feedback = feedbackState.value
            viewModelScope.async {
                appFuncResp.submitFeedback(
                    feedback.message,
                    feedback.urls,
                    BaseApp.getAppUuid()
                )
            }.let {
                val resp = it.await()
                // The draft is cleared only on success, so a failed send keeps the message and
                // images.
                resp.isSuccess.also { if (it) clearFeedback() }
            }
        }
    }

    fun loadRecords() {
        viewModelScope.launch {
            // On success, null data becomes an empty list.
            records.value = UiState.Loading
            val resp = appFuncResp.getFeedbackRecords()
            records.value = if (resp.isSuccess) {
                UiState.Success(resp.data ?: emptyList())
            } else {
                UiState.Error(resp.result, resp.message)
            }
        }
    }

    suspend fun uploadImage(index: Int, path: String): Boolean {
        // Only slots 0 and 1 exist, so an index of 2 throws here.
        if (index !in 0..1) throw IllegalStateException("$index must in 0..1")
        return viewModelScope.async {
            val oldFeedback = feedbackState.value
            // The old file is deleted and its URL blanked before uploading, so canSubmit does not
            // count a stale URL while the new image is in flight.
            AppUtils.deletePath(oldFeedback.paths[index])
            val pathsTmp = oldFeedback.paths.toMutableList()
            pathsTmp[index] = path
            val urlsTmp = oldFeedback.urls.toMutableList()
            urlsTmp[index] = ""
            val newFeedback = oldFeedback.copy(paths = pathsTmp, urls = urlsTmp)
            feedbackState.value = newFeedback
            appFuncResp.uploadImage(path).let {
                val isSuccess = it.isSuccess && !it.data.isNullOrEmpty()
                if (isSuccess) {
                    // update works on the current state, so message edits made during the upload
                    // are kept.
                    feedbackState.update { cur ->
                        cur.copy(urls = cur.urls.toMutableList().also { p ->
                            p[index] = it.data as String
                        })
                    }
                } else {
                    // Failure means an error result or an empty URL. The new local file is deleted
                    // and the slot's path cleared, which leaves the slot empty, and the path,
                    // result code and returned data are reported.
                    AppUtils.deletePath(pathsTmp[index])
                    feedbackState.update { cur ->
                        cur.copy(paths = cur.paths.toMutableList().apply { this[index] = "" })
                    }
                    EventReporter.getInstance().trackUploadPhotoFailed(
                        "feedback",
                        "upload failed",
                        "path:$path,ret:${it.result},url:${it.data}"
                    )
                }
                isSuccess
            }
        }.await()
    }

    companion object {
        private const val FEEDBACK_DATA_KEY = "feedback_data"
    }
}
