/*
 * Holds a draft report against one user: the chosen reasons, free text, and two image slots, each
 * with a local path and an uploaded URL. Every change goes through one state flow, which is
 * mirrored into the saved state handle and exposed as LiveData; submittable is true when at least
 * one reason is chosen. Images are uploaded one slot at a time. A successful submit, or clearing
 * the view model, deletes the local files and resets the draft.
 */
package com.lorrelix.social.arab.model

import android.os.Parcelable
import account.EventReporter
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.ui.widgets.isSuccess
import com.lorrelix.social.arab.resp.AppFuncResp
import com.lorrelix.social.arab.utils.AppUtils2
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import org.json.JSONArray

@HiltViewModel
class ReportViewModel @Inject constructor(private val savedState: SavedStateHandle, private val appFunc: AppFuncResp) :
    ViewModel() {
    @Parcelize
    enum class ReasonType(val type: Int) : Parcelable {
        PORN(1), AD(2), BLOOD(3), ILLEGAL(4)
    }

    @Parcelize
    data class ReportInfo(
        val types: Set<ReasonType> = emptySet(),
        val text: String? = null,
        val paths: List<String> = listOf("", ""),
        val urls: List<String> = listOf("", "")
    ) : Parcelable


    /**
     * Read once at construction; a missing "extra_uid" throws, so the caller must supply it.
     */
    private val uid: Int =
        savedState.get<Int>("extra_uid") ?: throw IllegalStateException("no uid")

    /**
     * Restored from the saved state when present, so a recreated screen resumes the draft.
     */
    private val reportInfoState = MutableStateFlow(
        savedState.get<ReportInfo>(REPORT_INFO_KEY) ?: ReportInfo()
    )
    val reportInfo = reportInfoState.asLiveData()
    val submittable: LiveData<Boolean> = reportInfoState.map {
        it.types.isNotEmpty()
    }.asLiveData()

    init {
        viewModelScope.launch {
            // Mirror every state change into the saved state handle
            reportInfoState.collect {
                savedState[REPORT_INFO_KEY] = it
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Deletes any local image files still referenced, then resets the draft.
        clearReport()
    }

    fun updateText(text: String) {
        val info = reportInfoState.value
        reportInfoState.value = info.copy(text = text)
    }

    fun clearReport() {
        reportInfoState.value.paths.forEach {
            AppUtils2.deletePath(it)
        }
        reportInfoState.value = ReportInfo()
    }

    fun toggleReason(reason: ReasonType) {
        val info = reportInfoState.value
        val newTypes = info.types.toMutableSet()
        if (newTypes.contains(reason)) {
            newTypes.remove(reason)
        } else {
            newTypes.add(reason)
        }
        reportInfoState.value = info.copy(types = newTypes)
    }

    suspend fun submit(): Boolean {
        // Returns false when no reason is chosen, or when submittable holds no value yet because
        // it has had no active observer.
        if (submittable.value != true) return false
        // Snapshot taken before the request, so edits made during the call are not sent.
        val info = reportInfoState.value
        val resp = viewModelScope.async {
            val arr = JSONArray()
            // For example, PORN and BLOOD selected produce the string "[1,3]".
            info.types.forEach {
                arr.put(it.type)
            }
            appFunc.reportUser(uid, arr.toString(), info.text, info.urls)
        }.await()
        return resp.isSuccess.also {
            if (it) {
                clearReport()
            }
        }
    }

    suspend fun uploadImage(index: Int, path: String): Boolean {
        // Only slots 0 and 1 exist; any other index throws before the state changes.
        if (index !in (0..1)) throw IllegalStateException("$index must in 0..1")
        return viewModelScope.async {
            val info = reportInfoState.value
            // The slot's previous file is deleted and its URL cleared before uploading, so the
            // slot shows the new path while the upload runs.
            AppUtils2.deletePath(info.paths[index])
            val newPaths = info.paths.toMutableList().apply {
                set(index, path)
            }
            val newUrls = info.urls.toMutableList().apply {
                set(index, "")
            }
            val newInfo = info.copy(paths = newPaths, urls = newUrls)
            reportInfoState.value = newInfo

            val resp = appFunc.uploadImage(path)
            if (resp.isSuccess) {
                val url = resp.data
                if (!url.isNullOrEmpty()) {
                    // update applies to the latest state, so a change to the other slot during the
                    // upload is kept.
                    reportInfoState.update { latest ->
                        latest.copy(urls = latest.urls.toMutableList().apply {
                            set(index, url)
                        })
                    }
                    return@async true
                }
            }
            // On a failed upload or an empty URL, the new file is deleted and the slot's path
            // reset; its URL is already empty.
            AppUtils2.deletePath(newPaths[index])
            reportInfoState.update { current ->
                current.copy(paths = current.paths.toMutableList().apply {
                    set(index, "")
                })
            }
            val accountUtils = EventReporter.getInstance()
            accountUtils.trackUploadPhotoFailed(
                "report", "upload failed", "path:${path},ret:${resp.result},url:${resp.data}"
            )
            false
        }.await()
    }

    companion object {
        private const val REPORT_INFO_KEY = "report_info_key"
    }
}
