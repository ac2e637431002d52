/*
 * Caches one LiveData of AccountInfo per uid and wraps the friend-related server calls: unfriend,
 * safe mode, star, remark, user lookup and conversation lists. The suspend calls send the current
 * session key through ApiTool.request. On result 0, most of them edit the cached user through
 * updateUser. The Async and callback variants launch on GlobalScope with
 * Dispatchers.Main.immediate and hand the result to a WeakConsumer or lambda. Incoming chat
 * messages push safe-mode and unfriend changes into the same cache, and execute empties it.
 */
package com.lorrelix.social.arab.manager

import android.util.SparseArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import account.AccountManager
import account.EventReporter
import account.RegisteredTask
import app.api.ApiProvider
import app.api.ApiService
import app.chat.EaseManager
import app.chat.MessageUtils
import app.ui.widgets.RespResult
import chat.ChatMessage
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.api.AccountInfo
import com.lorrelix.social.arab.api.ApiTool
import com.lorrelix.social.arab.base.BaseApp
import com.lorrelix.social.arab.base.WeakConsumer
import com.lorrelix.social.arab.model.ConversationViewModel
import com.lorrelix.social.arab.utils.AppUtils
import views.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

object FriendsManager : RegisteredTask() {
    /**
     * Keyed by uid. Entries are created lazily by getUserLiveData, and a LiveData may exist with
     * no value until cacheUser or updateCache fills it.
     */
    private val userLiveData = SparseArray<MutableLiveData<AccountInfo>>()

    init {
        EaseManager.getInstance(BaseApp.sApp).dispatcher.apply {
            // Runs once, on first access to the object, so pushes are only observed after
            // something has touched FriendsManager.
            addReceiveListener(0) { onSafeModePush(it) }
        }
    }

    // Keeps cached users in sync with incoming safe-mode and unfriend messages
    private fun onSafeModePush(message: ChatMessage) {
        val msgType = MessageUtils.getMsgType(message)
        // The uid comes from the conversation id, so it names the cached user whose fields are
        // updated.
        val uid = ViewUtils.parseUid(message.conversationId)
        when {
            MessageUtils.isType28(msgType) -> {
                // A message without safe_mode gives -1, and that -1 is stored into chatModel
                // unchanged.
                val mode = message.getInt("safe_mode", -1)
                updateUser(uid) { it.copy(chatModel = mode) }
            }
            MessageUtils.isType1000(msgType) -> updateUser(uid) { it.copy(isFriends = false) }
            else -> {}
        }
    }

    // Serializes user lookups
    private val mutex = Mutex()

    /**
     * Both getters are evaluated on every use, so each request builds a service and reads the
     * session key of the account current at that moment.
     */
    private val api: ApiService
    get() = ApiProvider.createService(BaseApp.sApp)
    private val session: String
    get() = AccountManager.getInstance().sessionKey

    suspend fun deleteUser(uid: Int, from: String): RespResult<Any>{
        EventReporter.getInstance().track("unmatch_check", JSONObject()
            .apply {
                put("another_id", uid)
                put("entrance", from)
            })
        return ApiTool.request {
            api.deleteFriend(session, uid)
        }.let {
            // Only a successful unfriend drops the local conversation and removes the user from
            // ConversationViewModel. Either way the returned RespResult carries the code and
            // message with null data.
            if (it.result == 0) {
                EaseManager.getInstance(BaseApp.sApp).deleteConversation(uid)
                ConversationViewModel.removeUser(uid)
            }
            RespResult(it.result, it.message, null)
        }
    }

    fun deleteUserAsync(uid: Int, callback: WeakConsumer<Int>) {
        GlobalScope.launch(Dispatchers.Main.immediate) {
            val code = deleteUser(uid, from = "chat").result
            callback.accept(code)
        }
    }

    fun agreeSafeModeOpen(uid: Int, uuid: String, callback: WeakConsumer<Int>) {
        GlobalScope.launch(Dispatchers.Main.immediate) {
            val code = ApiTool.request { api.replySafeMode(session, uid, 2, uuid) }
                .let {
                    if (it.result == 0)
                        // On success the cache gets chatModel 1, the same value
                        // changeSafeModeChange writes when open is true.
                        updateUser(uid) { it.copy(chatModel = 1) }
                    it.result
                }
            callback.accept(code)
        }
    }

    suspend fun changeSafeModeChange(uid: Int, open: Boolean) = ApiTool.request {
        api.setChatSafeMode(session, uid, if (open) 1 else 0)
    }.let {
        if (it.result == 0)
            updateUser(uid) { it.copy(chatModel = if (open) 1 else 0) }
        // For result 20129 a long toast is shown, and the code is still returned to the caller.
        if (it.result == 20129)
            AppUtils.showLongToast(BaseApp.sApp, R.string.chat_safe_mode_have_not_chat)
        it.result
    }

    fun changeSafeModeAsync(uid: Int, open: Boolean, callback: WeakConsumer<Int>) {
        GlobalScope.launch(Dispatchers.Main.immediate) { callback.accept(changeSafeModeChange(uid, open)) }
    }

    private suspend fun searchUser(uid: Int): AccountInfo? {
        // Lookups run one at a time. Returning inside withLock still releases the lock, and a
        // response without data gives null.
        mutex.withLock {
            return ApiTool.request { api.searchUsers(session, uid.toString()) }
                .data
                ?.wrap
        }
    }

    suspend fun getUserByService(uid: Int): AccountInfo? {
        // Only a non-null lookup is cached. A failed lookup leaves any existing entry untouched.
        return searchUser(uid)?.apply {
            cacheUser(this)
        }
    }

    fun getUserByService(uid: Int, callback: WeakConsumer<AccountInfo>) {
        // The trailing lambda resolves to the (AccountInfo?) -> Unit overload below, so the
        // WeakConsumer can receive null.
        getUserByService(uid) { callback.accept(it) }
    }

    fun getUserByService(uid: Int, callback: (AccountInfo?) -> Unit) {
        GlobalScope.launch(Dispatchers.Main.immediate) {
            callback(getUserByService(uid))
        }
    }

    suspend fun switchStar(uid: Int, star: Boolean): Int {
        return ApiTool.request { if (star) api.addStar(session, uid) else api.deleteStar(session, uid) }
            .apply {
                if (result == 0){
                    updateUser(uid) {
                        it.copy(isStar = star)
                    }
                }
            }
            .result
    }

    fun switchStarAsync(uid: Int, star: Boolean, callback: WeakConsumer<Int>) {
        GlobalScope.launch(Dispatchers.Main.immediate) {
            callback.accept(switchStar(uid, star))
        }
    }

    fun getUserLiveData(uid: Int): LiveData<AccountInfo> {
        // Get-or-create: an existing entry is put back unchanged, a missing one is stored as a new
        // empty LiveData.
        val user = userLiveData.get(uid) ?: MutableLiveData()
        userLiveData.put(uid, user)
        return user
    }

    /**
     * This is a no-op when the uid has no entry or the entry has no value yet, so it never creates
     * users. Setting value must happen on the main thread, which the Main.immediate launches
     * provide.
     */
    private fun updateUser(uid: Int, u: (AccountInfo) -> AccountInfo) {
        val user = userLiveData[uid]
        user?.value?.apply {
            user.value = u.invoke(this)
        }
    }

    suspend fun modifyUserRemark(uid: Int, remark: String) =
        ApiTool.request { api.updateRemark(session, uid, remark) }
            .apply {
                if (result == 0) {
                    updateUser(uid) { it.copy(remark = remark) }
                }
            }.result

    fun modifyUserRemarkAsync(uid: Int, remark: String, callback: WeakConsumer<Int>) {
        GlobalScope.launch(Dispatchers.Main.immediate) {
            callback.accept(modifyUserRemark(uid, remark))
        }
    }

    suspend fun loadQuietConversations(uid: List<Int>, size: Int) =
            ApiTool.request { api.getQuietConversationList(session, uid, size) }
                    .apply { if (result == 0 && (data?.list?.size ?: 0) > 0) updateCache(data?.list!!) }

    suspend fun loadConversations(uid: List<Int>, size: Int) =
            ApiTool.request { api.getConversationList(session, uid, size) }
                    .apply { if (result == 0 && (data?.list?.size ?: 0) > 0) updateCache(data?.list!!) }

    /**
     * A cached value returns without a request. A miss goes to the server and caches the result,
     * and a failed lookup gives null.
     */
    suspend fun getUser(uid: Int): AccountInfo? =
        userLiveData[uid]?.value ?: getUserByService(uid)

    fun getUserPromise(uid: Int, callback: WeakConsumer<AccountInfo>) {
        getUserPromise(uid) { callback.accept(it) }
    }

    fun getUserPromise(uid: Int, callback: (AccountInfo?) -> Unit) {
        GlobalScope.launch(Dispatchers.Main.immediate) {
            callback(getUser(uid))
        }
    }

    /**
     * Merges conversation-list fields into an existing value and keeps the fields not listed, such
     * as sex, signature and isStar. With no value yet, the whole user is stored.
     */
    private fun updateCache(users: List<AccountInfo>) {
        for (user in users) {
            with(getUserLiveData(user.uid) as MutableLiveData<AccountInfo>) {
                value = value?.copy(
                    icon = user.icon,
                    nickname = user.nickname,
                    birthday = user.birthday,
                    remark = user.remark,
                    chatModel = user.chatModel,
                    isFriends = user.isFriends,
                    matchTs = user.matchTs,
                    chatTs = user.chatTs
                ) ?: user
            }
        }
    }

    /**
     * Merges profile fields. chatModel, isFriends, matchTs and chatTs keep their cached values, so
     * a lookup cannot overwrite state set by pushes or conversation lists.
     */
    private fun cacheUser(user: AccountInfo) {
        with(getUserLiveData(user.uid) as MutableLiveData<AccountInfo>) {
            value = value?.copy(
                icon = user.icon,
                nickname = user.nickname,
                sex = user.sex,
                birthday = user.birthday,
                signature = user.signature,
                displayUid = user.displayUid,
                isReal = user.isReal,
                isStar = user.isStar,
                remark = user.remark,
                lastOnlineTs = user.lastOnlineTs,
                loginStep = user.loginStep
            ) ?: user
        }
    }

    override fun execute() {
        // Observers of the old LiveData objects keep them but stop getting updates, because later
        // calls create fresh entries.
        userLiveData.clear()
    }
}
