/*
 * Gson model of chat permissions; hasRemainingChats and isSafeModeEnabled in ApidataKt read
 * remainCount and safeMode. The can_private and private_bubble keys fill canSafeMode and
 * safeModeTips.
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ChatInfo(
    @SerializedName("can_chat")
    var canChat: Boolean,
    @SerializedName("remain_count")
    var remainCount: Int,
    @SerializedName("safe_mode")
    var safeMode: Int,
    @SerializedName("info_card")
    var infoCard: InfoCard?,
    @SerializedName("can_private")
    val canSafeMode: Boolean,
    @SerializedName("private_bubble")
    val safeModeTips: String?,
)
