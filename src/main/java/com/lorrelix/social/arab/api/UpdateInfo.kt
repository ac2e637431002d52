/*
 * Gson fills these fields from JSON: a version name and numeric code, a change log, a URL, an
 * integer type code and the "is_notice" flag.
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UpdateInfo(
    @SerializedName("version")
    val versionName: String?,
    @SerializedName("version_code")
    val versionCode: Int,
    @SerializedName("change_log")
    val changeLog: String?,
    @SerializedName("type")
    val type: Int,
    @SerializedName("url")
    val url: String?,
    @SerializedName("is_notice")
    val isNotice: Boolean
)
