package account

import app.api.ApiService
import app.ui.widgets.RespResult
import com.lorrelix.social.arab.api.SupResult
import com.lorrelix.social.arab.base.WeakBiConsumer
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/** The signed-in account as the view models see it (also injected as repository.AccountResp). */
class AccountResp @Inject constructor(api: ApiService) {

    private val manager get() = AccountManager.getInstance()

    suspend fun updateBasicInfo(path: String, nickname: String, birthday: String, country: String, code: String, sex: Int): RespResult<SupResult> =
        suspendCoroutine { cont ->
            manager.submitSupplement(path, nickname, country, birthday, code, sex, WeakBiConsumer { result, data -> cont.resume(RespResult(result, null, data)) })
        }

    /** A verified (real) account. */
    fun isAccountActive() = manager.accountInfo?.isReal == true

    fun accountId() = manager.uid

    /** Keys the verify screens' once-per-account tips. */
    fun accountLevel() = accountId().toString()
}
