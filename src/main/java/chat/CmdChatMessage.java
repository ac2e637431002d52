package chat;

/** A chat message carrying a command rather than text for the user. */
public interface CmdChatMessage extends ChatMessage {
}
