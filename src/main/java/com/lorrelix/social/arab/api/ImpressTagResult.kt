/*
 * Gson model holding one tag from my_tag and a tag list from list.
 */
package com.lorrelix.social.arab.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ImpressTagResult(
        @SerializedName("my_tag")
        val myTag: ImpressTag?,
        @SerializedName("list")
        val allTags: List<ImpressTag>?
)
