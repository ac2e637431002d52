package chat

/** Gets chat messages: new ones from the channel, or a page of history. */
fun interface MessageListener {
    fun onMessagesReceived(messages: List<ChatMessage>)
}
