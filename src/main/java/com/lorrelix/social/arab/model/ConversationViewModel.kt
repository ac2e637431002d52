/*
 * Keeps two lists for a conversation screen: a main list and a quiet list. The main list holds an
 * optional header token, a second header token, an optional like-me entry and accounts; the quiet
 * list holds accounts only. initOrRetryOrRefresh fetches three repository results in parallel and
 * passes both lists through sortAccounts, which drops duplicates and magic-code uids and orders
 * entries newest first with the tokens on top. Chat messages from the repository flow move senders
 * between the lists, and a dispatcher handler for code 1039 replaces the like-me entry. The
 * companion holds the latest instance for static callers until onCleared releases it.
 */
package com.lorrelix.social.arab.model

import account.MessageDispatcher
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.chat.MessageUtils
import app.ui.widgets.isSuccess
import chat.ChatMessage
import com.lorrelix.social.arab.Constants
import com.lorrelix.social.arab.api.AccountInfo
import com.lorrelix.social.arab.api.LikemeInfo
import com.lorrelix.social.arab.resp.FriendsResp
import com.lorrelix.social.arab.resp.IMResp
import com.lorrelix.social.im.ConnectionStatus
import com.lorrelix.social.im.LoginStatus
import dagger.hilt.android.lifecycle.HiltViewModel
import views.ViewUtils
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

@HiltViewModel
class ConversationViewModel @Inject constructor(
    private val imRepo: IMResp,
    private val friendsRepo: FriendsResp
) : ViewModel() {
    /**
     * Starts as null, so the first initOrRetryOrRefresh call is not blocked by the Loading guard.
     */
    private val stateFlow = MutableStateFlow<ViewState?>(null)
    private val state: LiveData<ViewState?> = stateFlow.asLiveData()
    private val _cvData = MutableLiveData<List<Any>>()
    private val cvList = _cvData
    private val _quietData = MutableLiveData<List<Any>>()
    private val quietList = _quietData
    /**
     * Expects a JSON message whose "data" field is itself a JSON string holding "num" and "icon".
     * Any existing like-me entry at index 1 or 2 is dropped and a new one is inserted after the
     * header tokens. For example, [cvHeader, quietHeader, a, b] with num 3 becomes [cvHeader,
     * quietHeader, like-me, a, b]. The result is published without going through sortAccounts.
     */
    private val imListener = MessageDispatcher.MessageHandler { _, msg ->
        try {
            val data = JSONObject(msg).getString("data")
            val matchNum = JSONObject(data).getInt("num")
            val icon = JSONObject(data).getString("icon")
            val oriList = (_cvData.value ?: emptyList()).toMutableList()
            var needRefresh = false
            if (oriList.getOrNull(1) is LikemeInfo) {
                oriList.removeAt(1)
                needRefresh = true
            }
            // This index is checked after any removal at index 1, so it refers to the shifted
            // list.
            if (oriList.getOrNull(2) is LikemeInfo) {
                oriList.removeAt(2)
                needRefresh = true
            }
            if (matchNum > 0) {
                if (oriList.getOrNull(0) == cvHeaderToken) {
                    // When the list is too short, nothing is inserted, but needRefresh is still
                    // set below, so any removed entry stays gone.
                    if (oriList.size >= 2) {
                        oriList.add(2, LikemeInfo(matchNum, icon, true))
                    }
                } else {
                    if (oriList.size >= 1) {
                        oriList.add(1, LikemeInfo(matchNum, icon, true))
                    }
                }
                needRefresh = true
            }
            if (needRefresh) {
                _cvData.value = oriList
            }
        } catch (e: Exception) {
            // malformed payloads are ignored
        }
    }

    init {
        initOrRetryOrRefresh()
        // Collects for as long as viewModelScope lives; each message goes through onMessage, which
        // may suspend on account lookups.
        viewModelScope.launch {
            imRepo.getMsgFlow(0)
                    .collect {
                        onMessage(it)
                    }
        }
        MessageDispatcher.getInstance().registerHandler(imListener, 1039)
        // Exposes this instance to the static addToQuietsStatic/removeUser. onCleared resets it so a
        // cleared model is not reached.
        current = this
    }

    override fun onCleared() {
        super.onCleared()
        MessageDispatcher.getInstance().unregisterHandler(imListener)
        if (current === this) {
            current = null
        }
    }

    /**
     * Ignored while a load is running. Otherwise it sets Loading and runs the three requests
     * concurrently, and all three must succeed before either list is replaced.
     */
    fun initOrRetryOrRefresh() {
        if (stateFlow.value == ViewState.Loading) {
            return
        }
        stateFlow.value = ViewState.Loading
        viewModelScope.launch {
            // Without an IM login, none of the requests are made.
            if (imRepo.getImLoginResult() != LoginStatus.LOGIN) {
                stateFlow.value = ViewState.Error(-1,"Im login failed")
                return@launch
            }
            val quietsTask = async {
                friendsRepo.getQuietConversations(emptyList())
            }
            val likeTask = async {
                friendsRepo.getLikemeInfo()
            }
            val cvTask = async {
                friendsRepo.getConversations(emptyList())
            }
            val cv = cvTask.await()
            val like = likeTask.await()
            val quiet = quietsTask.await()
            // On any failure both lists keep their previous values and only the state changes to
            // Error.
            if (cv.isSuccess && like.isSuccess && quiet.isSuccess) {
                val quietList = mutableListOf<Any>()
                if (!quiet.data?.list.isNullOrEmpty()) {
                    quietList.addAll(quiet.data?.list!!)
                }
                _quietData.value = sortAccounts(quietList)
                val cvList = mutableListOf<Any>()
                // The first header token appears only when there are quiet conversations; the
                // quiet header token is always added.
                if (quietList.isNotEmpty()) {
                    cvList.add(cvHeaderToken)
                }
                cvList.add(quietHeaderToken)
                // Elvis binds tighter than the comparison, so a null number counts as 0 and adds
                // no entry.
                if (like.data?.number ?: 0 > 0) {
                    cvList.add(like.data!!)
                }
                if (!cv.data?.list.isNullOrEmpty()) {
                    cvList.addAll(cv.data?.list!!)
                }
                _cvData.value = sortAccounts(cvList)
                stateFlow.value = ViewState.Loaded(
                        quiet.data?.hasMore ?: false,
                        cv.data?.hasMore ?: false
                )
            } else {
                stateFlow.value = ViewState.Error(-1,"load failed")
            }
        }
    }

    /**
     * Keeps cvHeaderToken at index 0 exactly when the quiet list is non-empty. No re-sort is
     * needed because the token's sort key is the highest, so index 0 is already its sorted
     * position.
     */
    private fun updateCvHeader() {
        val quiets = _quietData.value
        val resultList = (_cvData.value ?: emptyList()).toMutableList()
        if (!quiets.isNullOrEmpty()) {
            if (resultList.getOrNull(0) == cvHeaderToken) {
                return
            }
            resultList.add(0, cvHeaderToken)
        } else {
            if (resultList.getOrNull(0) != cvHeaderToken) {
                return
            }
            resultList.removeAt(0)
        }
        _cvData.value = resultList
    }

    /**
     * Returns true when there is nothing to do (not Loaded, no more pages, or a load already
     * running) and false only when the request fails. The flags are changed in place on the Loaded
     * object, so the state LiveData does not emit.
     */
    suspend fun loadMoreConversations(): Boolean {
        val state = stateFlow.value as? ViewState.Loaded ?: return true

        if (!state.cvHasMore || state.isCvLoadMore) {
            return true
        }
        state.isCvLoadMore = true
        return viewModelScope.async {
            // The uids of accounts already in the list are sent so the repository can return the
            // next page.
            val result = friendsRepo.getConversations(cvUids)
            state.isCvLoadMore = false
            if (!result.isSuccess) {
                return@async false
            }
            result.data?.list?.let { loadMore ->
                if (loadMore.isNotEmpty()) {
                    val list = mutableListOf<Any>()
                    list.addAll(_cvData.value ?: emptyList())
                    list.addAll(loadMore)
                    _cvData.value = sortAccounts(list)
                }
            }
            // Reached only on success, so a failed request leaves cvHasMore as it was and allows a
            // retry.
            state.cvHasMore = result.data?.hasMore ?: false
            true
        }.await()
    }

    suspend fun loadMoreQuiets(): Boolean {
        val state = stateFlow.value as? ViewState.Loaded ?: return true
        // Uses the same guards and return values as loadMoreConversations, applied to the quiet
        // list.
        if (!state.quietHasMore || state.isQuietLoadMore) {
            return true
        }
        state.isQuietLoadMore = true
        return viewModelScope.async {
            val result = friendsRepo.getQuietConversations(quietUids)
            state.isQuietLoadMore = false
            if (!result.isSuccess) {
                return@async false
            }
            result.data?.list?.let { loadMore ->
                if (loadMore.isNotEmpty()) {
                    val list = mutableListOf<Any>()
                    list.addAll(_quietData.value ?: emptyList())
                    list.addAll(loadMore)
                    _quietData.value = sortAccounts(list)
                }
            }
            state.quietHasMore = result.data?.hasMore ?: false
            true
        }.await()
    }

    /**
     * A showable message moves its sender out of the quiet list and to the top of the main list. A
     * type-20 message instead adds the sender to the quiet list.
     */
    suspend fun onMessage(msg: ChatMessage) {
        val from = ViewUtils.parseUid(msg.conversationId)
        val type = MessageUtils.getMsgType(msg)
        if (MessageUtils.isShowable(msg)) {
            removeFromQuiets(from)
            updateCvToTop(from)
        } else if (MessageUtils.isType20(type)) {
            updateQuietsToTop(from)
        }
    }

    /**
     * Each entry is mapped to a key: accounts use their uid, and the tokens and the like-me entry
     * use fixed negative keys. Because set.add returns false on a repeat, only the first entry per
     * key survives. Any other element type throws.
     */
    fun sortAccounts(accounts: List<Any>): List<Any> {
        // headers and the like-me entry use reserved negative keys so each is kept once
        val set = HashSet<Int>()
        val removed =  accounts.filter {
            val uid = when {
                it is LikemeInfo -> {
                    -3
                }
                it === cvHeaderToken -> {
                    -1
                }
                it === quietHeaderToken -> {
                    -2
                }
                it is AccountInfo -> {
                    it.uid
                }
                else -> {
                    throw IllegalStateException("can't support data type: $it")
                }
            }
            set.add(uid)
        }.toMutableList()
        // Removed after de-duplication, so a magic-code account still uses up its uid key.
        removed.removeAll {
            (it is AccountInfo) && Constants.isMagicCode(it.uid)
        }
        // Sorts descending by negating the keys. For example, the header tokens at MAX and MAX-1,
        // then like-me at MAX-2, then accounts at 5000 and 2000, in that order.
        if (removed.size > 1) {
            // newest first, with the headers and the like-me entry on top
            removed.sortWith(Comparator { o1, o2 ->
                val t1 = when {
                    o1 is AccountInfo -> {
                        getSortTimestamp(o1)
                    }
                    o1 === cvHeaderToken -> {
                        Long.MAX_VALUE
                    }
                    o1 === quietHeaderToken -> {
                        Long.MAX_VALUE - 1
                    }
                    o1 is LikemeInfo -> {
                        Long.MAX_VALUE - 2
                    }
                    else -> {
                        throw IllegalStateException("can't support data type: $o1")
                    }
                }
                val t2 = when {
                    o2 is AccountInfo -> {
                        getSortTimestamp(o2)
                    }
                    o2 === cvHeaderToken -> {
                        Long.MAX_VALUE
                    }
                    o2 === quietHeaderToken -> {
                        Long.MAX_VALUE - 1
                    }
                    o2 is LikemeInfo -> {
                        Long.MAX_VALUE - 2
                    }
                    else -> {
                        throw IllegalStateException("can't support data type: $o2")
                    }
                }
                return@Comparator compareValues(-t1, -t2)
            })
        }
        return removed
    }

    /**
     * A sender already in the list is only re-sorted, which moves it up once its latest message
     * time changes. Otherwise the account is fetched and added; if the fetch returns null, nothing
     * changes.
     */
    private suspend fun updateCvToTop(uid: Int) {
        val cvData = _cvData.value
        val ccList = cvData?.toMutableList() ?: mutableListOf()
        if (ccList.indexOfFirst { it is AccountInfo && it.uid == uid } != -1) {
            _cvData.value = sortAccounts(ccList)
            return
        }
        friendsRepo.getAccountInfo(uid)?.let {
            ccList.add(it)
            _cvData.value = sortAccounts(ccList)
        }

    }


    private suspend fun updateQuietsToTop(uid: Int) {
        friendsRepo.getAccountInfo(uid)?.let {
            addAccountToQuiets(it)
        }
    }

    /**
     * Appends and re-sorts. If the uid is already present, the earlier entry wins and the new one
     * is dropped. The main-list header is then brought in line.
     */
    fun addAccountToQuiets(account: AccountInfo) {
        val quietData = _quietData.value?.toMutableList() ?: mutableListOf()
        quietData.add(account)
        _quietData.value = sortAccounts(quietData)
        updateCvHeader()
    }

    /**
     * Uses the latest message time, otherwise chatTs scaled by 1000. If that is 0, matchTs is used
     * with the same scaling, so chatTs 0 and matchTs 12 give 12000.
     */
    fun getSortTimestamp(info: AccountInfo): Long {
        val last = imRepo.getLatestMessage(info.uid)
        val ts = last?.time ?: (info.chatTs * 1000L)
        return if (ts == 0L) info.matchTs * 1000L else ts
    }


    /**
     * Used as the exclusion list for paging the main list.
     */
    val cvUids: List<Int> get() = _cvData.value?.filterIsInstance<AccountInfo>()?.map { it.uid } ?: emptyList()

    fun getState(): LiveData<ViewState?> {
        return state
    }

    fun getCvList(): MutableLiveData<List<Any>> {
        return cvList
    }

    fun getConnectionState(): LiveData<Pair<LoginStatus, ConnectionStatus>> {
        return imRepo.imStatusLive
    }

    fun getAccount(uid: Int): LiveData<AccountInfo> {
        return friendsRepo.getAccountInfoLive(uid)
    }

    fun getMsgFlow(uid: Int): LiveData<ChatMessage?> {
        return imRepo.getMsgFlow(uid).asLiveData()
    }

    fun getQuietList(): MutableLiveData<List<Any>> {
        return quietList
    }

    /**
     * Used as the exclusion list for paging the quiet list.
     */
    val quietUids: List<Int> get() = _quietData.value?.filterIsInstance<AccountInfo>()?.map { it.uid } ?: emptyList()

    fun getUnreadCount(uid: Int): LiveData<Int> {
        return imRepo.getUnreadLiveData2(uid)
    }

    fun refreshAccount() {
        imRepo.refreshAccount()
    }

    /**
     * Returns null on failure and an empty list when the request succeeds with no data, so callers
     * can tell the two apart.
     */
    suspend fun searchUser(key: String): List<AccountInfo>? {
        val ret = friendsRepo.searchUser(key)
        return if (ret.isSuccess) {
            if (ret.data.isNullOrEmpty()) {
                emptyList()
            } else {
                ret.data
            }
        } else {
            null
        }
    }

    /**
     * Removes only the first matching account without re-sorting, then adds or drops the main-list
     * header as needed.
     */
    fun removeFromQuiets(uid: Int) {
        val resultList = (_quietData.value ?: emptyList()).toMutableList()
        val target = resultList.indexOfFirst { it is AccountInfo && it.uid == uid }
        if (target != -1) {
            resultList.removeAt(target)
            _quietData.value = resultList
            updateCvHeader()
        }
    }

    /**
     * Does not touch the header token, because the header depends only on the quiet list.
     */
    fun removeFromCv(uid: Int) {
        val resultList = _cvData.value
        val target = resultList?.indexOfFirst { it is AccountInfo && it.uid == uid } ?: -1
        if (target != -1) {
            resultList!!.toMutableList().let {
                it.removeAt(target)
                _cvData.value = it
            }
        }
    }

    /**
     * Only reports the server result; neither list is changed here.
     */
    suspend fun deleteMatch(uid: Int): Boolean {
        val response = friendsRepo.deleteMatch(uid)
        return response.isSuccess
    }

    fun removeUser(uid: Int) {
        removeFromQuiets(uid)
        removeFromCv(uid)
    }

    /**
     * Loaded carries paging flags that the load-more methods change in place.
     */
    sealed class ViewState {
        object Loading : ViewState()
        class Loaded(
                var quietHasMore:Boolean,
                var cvHasMore:Boolean,
                var isQuietLoadMore: Boolean = false,
                var isCvLoadMore: Boolean = false
        ):ViewState()

        class Error(val code:Int, val msg: String?):ViewState()
    }

    companion object {
        /**
         * Points to the latest instance whose init ran; onCleared nulls it only if it still points
         * to that instance.
         */
        private var current: ConversationViewModel? = null
        /**
         * Compared by identity, so only these exact objects count as header markers.
         */
        val cvHeaderToken = Any()
        val quietHeaderToken = Any()
        /**
         * Does nothing when no instance is registered.
         */
        @JvmStatic
        fun addToQuietsStatic(account: AccountInfo) {
            current?.addAccountToQuiets(account)
        }

        fun removeUser(uid: Int) {
            current?.removeUser(uid)
        }
    }
}
