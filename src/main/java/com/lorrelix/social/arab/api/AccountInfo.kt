/*
 * Describes an account parsed from JSON, where Gson fills each property from the key in its
 * SerializedName annotation. The object can be passed between Android components as a Parcelable.
 * Many property names differ from their keys, so look up the annotation, not the name, when
 * matching the JSON. The country value is read from either country or country_name.
 */
package com.lorrelix.social.arab.api

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * Keep stops code shrinking from removing or renaming the members Gson fills by reflection.
 * Parcelize generates the parcel code from the constructor properties only, so a new field must be
 * a constructor parameter to survive parcelling.
 */
@Keep
@Parcelize
data class AccountInfo(
    @SerializedName("session_key")
    var session: String?,
    @SerializedName("uid")
    val uid: Int,
    @SerializedName("icon")
    var icon: String?,
    @SerializedName("nickname")
    var nickname: String?,
    @SerializedName("sex")
    var sex: Int,
    @SerializedName("born")
    var birthday: String?,
    @SerializedName("signature")
    var signature: String?,
    @SerializedName("display_uid")
    val displayUid: Int,
    @SerializedName("is_real")
    var isReal: Boolean,
    @SerializedName("is_ban")
    val isBan: Boolean,
    @SerializedName("is_ban_chat")
    var banChat: Boolean,
    @SerializedName("is_star")
    var isStar: Boolean,
    @SerializedName("remark")
    var remark: String?,
    @SerializedName("has_vip")
    val hasVip: Boolean,
    @SerializedName("chat_mode")
    val chatModel: Int,
    @SerializedName("is_friend")
    val isFriends: Boolean,
    @SerializedName("country", alternate = ["country_name"])
    var country: String?,
    @SerializedName("pair_ts")
    val matchTs: Int,
    @SerializedName("chat_ts")
    val chatTs: Int,
    @SerializedName("last_ts")
    val lastOnlineTs: Int,
    @SerializedName("im")
    val imChannel: Int,
    @SerializedName("rc_token")
    val rcToken: String?,
    @SerializedName("new_step")
    var loginStep: String?,
    @SerializedName("verify_popup")
    val verifyPopup: Int,
    @SerializedName("info_plan")
    val genderPlan: Int,
    @SerializedName("is_create")
    val isNewAccount: Boolean
) : Parcelable
