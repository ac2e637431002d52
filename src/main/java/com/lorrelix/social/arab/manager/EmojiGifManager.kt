package com.lorrelix.social.arab.manager

import app.api.ApiProvider
import app.api.ApiService
import account.AccountManager
import account.RegisteredTask
import com.google.gson.reflect.TypeToken
import com.lorrelix.social.arab.api.ApiTool
import com.lorrelix.social.arab.api.Gif
import com.lorrelix.social.arab.api.GifCategory
import com.lorrelix.social.arab.base.BaseApp
import com.lorrelix.social.arab.manager.emoji.Emoji
import emojiprovider.EmojiCategory
import emojiprovider.IosEmojiProvider
import com.lorrelix.social.arab.utils.AppUtils
import com.lorrelix.social.arab.utils.AppUtils2
import app.ui.widgets.RespResult

object EmojiGifManager: RegisteredTask(){
    private var recentEmojis: List<Emoji>? = null
    private val emojiCategories: List<EmojiCategory>

    /**
     * Moves the emoji to the front and drops any older copy first, so each emoji appears once.
     * Entries are added one at a time, so removing the last one after an add keeps the list at 100
     * or fewer. The saved list is loaded first, as an ArrayList, so the edit runs on it.
     * The list is saved to prefs after every call.
     */
    fun addRecentEmoji(emoji: String) {
        if (recentEmojis == null) {
            recentEmojis = ArrayList(getRecentEmojis())
        }
        (recentEmojis as? ArrayList<Emoji>)?.let { emojiCodes ->
            emojiCodes.removeAll { it.unicode == emoji }
            emojiCodes.add(0, Emoji(emoji))
            val maxEmojiCount = 100
            if (emojiCodes.size > maxEmojiCount) {
                emojiCodes.removeAt(emojiCodes.size - 1)
            }
        }
        val json = AppUtils.gson.toJson(recentEmojis, RecentEmojiTypeToken().type)
        if (json.isNotEmpty()) {
            AppUtils2.putStringPref("recent_send_emoji", json)
        }
    }

    fun getCategories(): List<EmojiCategory> = emojiCategories

    /**
     * Prefs are read only while the cache is null. An empty saved value leaves the cache null, so
     * the read repeats on the next call. Callers get a copy and cannot change the cache.
     */
    fun getRecentEmojis(): List<Emoji> {
        if (recentEmojis == null) {
            val json = AppUtils2.getStringPref("recent_send_emoji")
            if (json.isNotEmpty()) {
                recentEmojis = AppUtils.gson.fromJson(json, RecentEmojiLoadTypeToken().type)
            }
        }
        return recentEmojis.orEmpty().toList()
    }

    init {
        val provider = IosEmojiProvider()
        emojiCategories = provider.categories.asList()
    }

    private val gifService: ApiService = ApiProvider.createService(
        BaseApp.sApp
    )
    private val session: String
        get() = AccountManager.getInstance().sessionKey

    /**
     * data is null when the request returns no body, and then the list is null too. result and
     * message are passed on unchanged.
     */
    suspend fun loadGifCategories(): RespResult<List<GifCategory>> {
        val result = ApiTool.request {
            gifService.getEmojiCategories(session)
        }

        return RespResult(
            result.result,
            result.message,
            result.data?.list?.filterNotNull()
        )
    }

    suspend fun loadGifs(offset: Int, limit: Int): RespResult<List<Gif>> {
        val result = ApiTool.request {
            gifService.getGifList(session, offset, limit)
        }

        return RespResult(
            result.result,
            result.message,
            result.data?.list
        )
    }

    override fun execute() {
    }

    class RecentEmojiTypeToken : TypeToken<List<Emoji?>?>()
    class RecentEmojiLoadTypeToken : TypeToken<List<Emoji?>?>()
}
