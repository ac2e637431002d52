/*
 * Adapts friend, match, conversation and search calls into RespResult values for the UI layer.
 * Match deletion, conversation lists and profiles go through FriendsManager; like info and search
 * call the injected ApiService through ApiTool.request with the current session key.
 */
package com.lorrelix.social.arab.resp

import androidx.lifecycle.LiveData
import app.api.ApiService
import app.ui.widgets.RespResult
import account.AccountManager
import com.lorrelix.social.arab.api.AccountInfo
import com.lorrelix.social.arab.api.ApiList
import com.lorrelix.social.arab.api.ApiTool
import com.lorrelix.social.arab.api.LikemeInfo
import com.lorrelix.social.arab.manager.FriendsManager
import javax.inject.Inject

class FriendsResp @Inject constructor(private val api: ApiService) {
    /**
     * Read on every request rather than cached, so a newer session key is used as soon as the
     * account manager holds it.
     */
    fun session() = AccountManager.getInstance().sessionKey

    suspend fun deleteMatch(uid: Int): RespResult<Any> {
        val r = FriendsManager.deleteUser(uid, "conversations")
        // Only the outcome and message are kept; the payload is always null.
        return RespResult(r.result, r.message, null)
    }

    suspend fun getConversations(uids: List<Int>): RespResult<ApiList<AccountInfo>> {
        // Passes 50 to FriendsManager alongside the ids.
        val r = FriendsManager.loadConversations(uids, 50)
        return RespResult(r.result, r.message, r.data)
    }

    fun getAccountInfoLive(uid: Int): LiveData<AccountInfo> = FriendsManager.getUserLiveData(uid)

    suspend fun getLikemeInfo(): RespResult<LikemeInfo> {
        val r = ApiTool.request { api.getMyLikeInfo(session()) }
        return RespResult(r.result, r.message, r.data)
    }

    suspend fun getQuietConversations(uids: List<Int>): RespResult<ApiList<AccountInfo>> {
        val r = FriendsManager.loadQuietConversations(uids, 50)
        return RespResult(r.result, r.message, r.data)
    }

    suspend fun getAccountInfo(uid: Int): AccountInfo? {
        return FriendsManager.getUser(uid)
    }

    suspend fun searchUser(keywords: String): RespResult<List<AccountInfo>> {
        val r = ApiTool.request { api.searchFriends(session(), keywords) }
        // Unwraps the response to its inner list, giving null data when the response carries none.
        return RespResult(r.result, r.message, r.data?.list)
    }
}
