/*
 * Asks the API service's breakAnswer for one uuid's QuestionResult, sending the current session
 * with it.
 */
package com.lorrelix.social.arab.api

class UpdateGreatQuestionResult(private val uuid: String) {

    suspend operator fun invoke(): ApiResult<QuestionResult> {
        val api = ApiTool.getApiService()
        val session = ApiTool.instance.session()
        return api.breakAnswer(session, uuid)
    }
}
