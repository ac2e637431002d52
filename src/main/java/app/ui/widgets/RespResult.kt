/*
 * Wraps a server reply in which result 0 means success; code mirrors result.
 */
package app.ui.widgets

data class RespResult<T>(
    val result: Int,
    val message:String?,
    val data: T?
) {
    val code: Int get() = result
}


val RespResult<*>.isSuccess get() = result == 0

@JvmName("isSuccessCall")
fun RespResult<*>.isSuccess() = result == 0
