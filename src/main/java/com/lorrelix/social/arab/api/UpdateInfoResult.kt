/*
 * Saves a single key/value pair through updateInfo, sending the current session with it and
 * returning the ApiResult.
 */
package com.lorrelix.social.arab.api

class UpdateInfoResult(private val key: String, private val value: String) {

    suspend operator fun invoke(): ApiResult<SaveInfoResult> {
        val api = ApiTool.getApiService()
        val session = ApiTool.instance.session()
        return api.updateInfo(session, key, value)
    }
}
