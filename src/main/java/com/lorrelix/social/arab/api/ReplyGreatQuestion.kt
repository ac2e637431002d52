/*
 * Submits an answer to question qid for user uid under the current session, and passes only the
 * result code to the weak callback.
 */
package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.base.WeakConsumer

internal suspend fun replyGreatQuestion(callback: WeakConsumer<Int>, answer: String, uid: Int, qid: Int, uuid: String) {
    ApiTool.instance.request {
        ApiTool.getApiService().replyQuestion(ApiTool.session(), answer, uid, qid, uuid)
    }.let {
        callback.accept(it.result)
    }
}
