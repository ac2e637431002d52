package chat;

import android.net.Uri;

/** A chat message carrying a voice recording and its length in seconds. */
public interface MediaMessage extends ChatMessage {
    Uri voiceUri();

    int getDuration();
}
