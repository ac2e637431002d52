/*
 * Gson maps the JSON keys index and is_open onto module and enable, and the constants name two
 * module values.
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class RealState(
    @SerializedName("index")
    val module: Int,
    @SerializedName("is_open")
    val enable: Boolean
) {
    companion object {
        const val MODULE_HOME_RECOMMEND = 1
        const val MODULE_LIKE_ME_LIST = 2
    }
}
