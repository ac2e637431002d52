package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * If a key is missing, Gson leaves password null and displayUid zero.
 */
@Keep
data class FindAccount(
        @SerializedName("is_real")
        val isReal: Boolean,
        @SerializedName("display_uid")
        val displayUid: Int,
        @SerializedName("password")
        val password: String
)
