/*
 * Holds a nullable URL and two integer plan codes; Gson fills verifyPlan from "register_plan".
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UpdateGender(
    @SerializedName("url")
    val url: String?,
    @SerializedName("register_plan")
    val verifyPlan: Int,
    @SerializedName("slide_plan")
    val slidePlan: Int
)
