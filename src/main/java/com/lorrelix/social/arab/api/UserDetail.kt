/*
 * Gson model of one user's profile, read from JSON where each property is bound to its key by
 * @SerializedName, so renaming a Kotlin property leaves the wire format intact. Several names
 * differ from their keys, for example sign comes from "signature", impressTags from "list" and
 * hasUnregister from "has_log_out".
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * remain is the only var, so it can be changed after parsing; as a data class property it also
 * takes part in equals and hashCode, so changing it changes both.
 */
@Keep
data class UserDetail(
    @SerializedName("uid")
    val uid: Int,
    @SerializedName("display_uid")
    val displayUid: Int,
    @SerializedName("icon")
    val icon: String?,
    @SerializedName("photos")
    val photos: List<Photo>?,
    @SerializedName("nickname")
    val nickname: String?,
    @SerializedName("remain")
    var remain:Int,
    @SerializedName("remark")
    val remark: String?,
    @SerializedName("sex")
    val sex: Int,
    @SerializedName("born")
    val born: String?,
    @SerializedName("job")
    val job: Map<String, String>?,
    @SerializedName("rank")
    val rank: Int,
    @SerializedName("signature")
    val sign: String?,
    @SerializedName("list")
    val impressTags: List<ImpressTag>?,
    @SerializedName("is_real")
    val isReal: Boolean,
    @SerializedName("voice")
    val voice: Voice?,
    @SerializedName("labels")
    val tags: List<BasicTag>?,
    @SerializedName("can_tag")
    val canTag: Int,
    @SerializedName("personal_answer")
    val qaList: List<UserQA>?,
    @SerializedName("has_vip")
    val hasVip: Boolean,
    @SerializedName("has_log_out")
    val hasUnregister: Boolean,
    @SerializedName("attraction_plan")
    val attrPlan: Int,
    @SerializedName("country_name")
    val country: String?
)
