/*
 * Screen state: loading, success with data, or error with details.
 */
package app.ui.widgets

sealed class UiState {
    object Loading : UiState()
    class Success<T>(val data: T) : UiState()
    class Error(val code: Int = 0, val message: String? = null, val cause: Throwable? = null) : UiState()
}
