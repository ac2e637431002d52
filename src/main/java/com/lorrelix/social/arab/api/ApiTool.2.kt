package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.base.WeakBiConsumer
import com.lorrelix.social.arab.base.WeakConsumer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ApiTool {

    fun saveTags(callback: WeakBiConsumer<Int, AllMyTags>,
                 uids: List<Int>) {
        // Launched in GlobalScope, so the request is not cancelled with the caller and the
        // callback can still run after the caller is gone.
        GlobalScope.launch {
            request {
                api.updateLabels(session(), uids)
            }.run {
                callback.accept(result, data)
            }
        }
    }

    fun saveQuestionAnswer(callback: WeakBiConsumer<Int, QAResult>,
                           id: Int,
                           answer: String) {
        GlobalScope.launch {
            request {
                // uuid here is not a parameter of this method, unlike in sendGreatQuestion, where
                // the caller supplies it.
                api.setPersonalAnswer(session(), id, answer, uuid)
            }.run {
                callback.accept(result, data)
            }
        }
    }

    fun sendGreatQuestion(callback: WeakConsumer<Int>,
                          uid: Int,
                          qid: Int,
                          answer: String,
                          uuid: String) {
        GlobalScope.launch {
            request {
                api.addQuestion(session(), uid, qid, answer, uuid)
            }.run {
                callback.accept(result)
            }
        }
    }

    fun resetPassword(callback: WeakConsumer<Int>,
                      mobile: Long,
                      code: Int,
                      countryCode: String,
                      password: String) {
        GlobalScope.launch {
            request {
                // No session() is sent, so this call and sendCode work without a logged-in
                // session.
                api.resetPassword(mobile, code, countryCode, password)
            }.run {
                callback.accept(result)
            }
        }
    }


    fun sendCode(callback: WeakConsumer<Int>,
                 mobile: Long,
                 country: String,
                 type: Int) {
        GlobalScope.launch {
            request {
                api.getVerificationCode(mobile, country, type)
            }.run {
                callback.accept(result)
            }
        }
    }

    /**
     * The outcome of the request is dropped, so callers get no result or error back.
     */
    fun sendNewRecord(duration: Int, url: String, gate: Int) {
        GlobalScope.launch {
            request {
                api.addVoice(session(), duration, url, gate)
            }
        }
    }
}
