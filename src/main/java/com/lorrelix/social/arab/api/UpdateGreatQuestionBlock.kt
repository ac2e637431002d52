package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.base.WeakBiConsumer

class UpdateGreatQuestionBlock(
    private val callback: WeakBiConsumer<Int, QuestionResult>,
    private val uuid: String
) {

    suspend operator fun invoke() {
        val result = ApiTool.instance.request { UpdateGreatQuestionResult(uuid)() }
        // Called once the request returns: result code first, then the data payload.
        callback.accept(result.result, result.data)
    }
}
