package com.lorrelix.social.arab.resp

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.chat.EaseManager
import app.chat.MessageDispatcher
import account.AccountManager
import chat.ChatMessage
import com.lorrelix.social.arab.base.BaseApp
import com.lorrelix.social.im.ConnectionStatus
import com.lorrelix.social.im.LoginStatus
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import javax.inject.Inject

class IMResp @Inject constructor(@ApplicationContext private val context: Context) {
    companion object {

        /**
         * Only a settled status completes the waiter. Null and LOGGING are ignored, so the await
         * keeps waiting. Later emissions do nothing because the deferred is already complete.
         */
        private fun completeLoginStatus(
            waiter: CompletableDeferred<LoginStatus>,
            it: Pair<LoginStatus?, ConnectionStatus?>
        ) {
            val i = it.first
            if (i != LoginStatus.LOGGING && i != null) {
                waiter.complete(i)
            }
        }

    }

    val imStatusLive: LiveData<Pair<LoginStatus, ConnectionStatus>>
        get() = EaseManager.getInstance(context).observeConnection()

    suspend fun getImLoginResult(): LoginStatus {
        val waiter = CompletableDeferred<LoginStatus>()
        val live = imStatusLive
        // If the LiveData already holds a value, observeForever delivers it at once, so a settled
        // status returns without waiting.
        val observer = Observer<Pair<LoginStatus, ConnectionStatus>> {
            completeLoginStatus(waiter, it)
        }

        // observeForever must run on the main thread, which limits where this can be called.
        live.observeForever(observer)
        val result = waiter.await()
        live.removeObserver(observer)
        return result
    }

    fun getLatestMessage(uid: Int): ChatMessage? {
        return EaseManager.getInstance(BaseApp.instance).getMessage(uid)
    }

    fun getMsgFlow(uid: Int): Flow<ChatMessage> {
        // The flow is cold, so each collector gets its own channel and listener.
        val msgFlow = flow<ChatMessage> {
            // The unlimited buffer means the callback never blocks or drops messages while emit is
            // slow.
            val channel = Channel<ChatMessage>(Channel.UNLIMITED)
            val dispatcher = EaseManager.getInstance(context).dispatcher
            val listener = MessageDispatcher.MessageListener {
                channel.trySend(it)
            }
            // One listener covers both received and sent messages for this uid, in arrival order.
            dispatcher.addReceiveListener(uid, listener)
            dispatcher.addSendListener(uid, listener)
            try {
                // The channel is never closed, so this loop ends only when the collector is
                // cancelled.
                for (msg in channel) {
                    emit(msg)
                }
            } finally {
                dispatcher.removeListener(listener)
            }
        }
        return msgFlow
    }

    fun getUnreadLiveData2(uid: Int): LiveData<Int> {
        return EaseManager.getInstance(context).observeUnreadCount(uid)
    }

    fun refreshAccount() {
        val easeManager = EaseManager.getInstance(context)
        val account =
            AccountManager.getInstance().accountLiveData?.value
        easeManager.loginIm(account)
    }

}
