package chat;

/** A chat message made on this device only, never counted as a custom message from the server. */
public interface LocalChatMessage extends ChatMessage {
}
