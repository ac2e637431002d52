/*
 * Gson-mapped flag telling whether a task is finished.
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AttrTask(
    @SerializedName("is_finish")
    val isFinish: Boolean
)
