/*
 * Holds one voice entry as Gson reads it from JSON, and lets it pass between Android components
 * through the Parcelable code that @Parcelize generates from the constructor properties.
 */
package com.lorrelix.social.arab.api

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Several properties are named apart from their JSON keys, such as birthday from "born" and
 * duration from "voice_time"; uid is filled from either "uid" or "voice_uid".
 */
@Parcelize
@Keep
data class VoiceData(
    @SerializedName(value = "uid", alternate = ["voice_uid"])
    val uid: Int,
    @SerializedName("icon") val icon: String?,
    @SerializedName("sex") val sex: Int,
    @SerializedName("nickname") val nickname: String?,
    @SerializedName("born") val birthday: String?,
    @SerializedName("photo") val photo: String?,
    @SerializedName("is_real") val isReal: Boolean,
    @SerializedName("is_person") val isPerson: Boolean,
    @SerializedName("vid") val vid: Int,
    @SerializedName("voice_time") val duration: Int,
    @SerializedName("voice_url") val voiceUrl: String?,
    @SerializedName("is_new") val isNew: Boolean,
    @SerializedName("is_watch") val isWatch: Boolean,
    @SerializedName("create_at") val createAt: String?,
    @SerializedName("country_name") val country: String?
) : Parcelable
