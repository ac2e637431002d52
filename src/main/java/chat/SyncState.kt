package chat

/** The send state of an outgoing chat message, as BaseMessage maps the SDK's flags to it. */
sealed class SyncState {
    object Idle : SyncState()
    object Success : SyncState()
    object Failed : SyncState()
    object Cancelled : SyncState()
    class Progress(val progress: Int) : SyncState()
}
