/*
 * Sends one tag change for uid through updateTag, with the current session first and type
 * forwarded unchanged.
 */
package com.lorrelix.social.arab.api

class UpdateImpressTagResult(
    private val uid: Int,
    private val tag: String,
    private val type: Int,
) {

    suspend operator fun invoke(): ApiResult<ImpressTagResult> {
        val api = ApiTool.getApiService()
        val session = ApiTool.instance.session()
        return api.updateTag(session, uid, tag, type)
    }
}
