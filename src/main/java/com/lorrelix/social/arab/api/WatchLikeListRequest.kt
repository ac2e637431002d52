package com.lorrelix.social.arab.api

/**
 * Raw call that sends the session and user ids to watchLikeList.
 */
suspend fun watchLikeListRequest(
    uids: List<Int>
) = ApiTool.getApiService().watchLikeList(ApiTool.session(), uids)
