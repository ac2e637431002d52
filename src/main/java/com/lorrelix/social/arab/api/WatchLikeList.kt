package com.lorrelix.social.arab.api

/**
 * Sends the like-list request for the given user ids and ignores its outcome.
 */
suspend fun watchLikeList(
    uids: List<Int>
) {
    ApiTool.request { watchLikeListRequest(uids) }
}
