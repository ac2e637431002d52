package chat;

import android.net.Uri;

/** A chat message carrying an image file. */
public interface FileMessage extends ChatMessage {
    Uri imageUri();
}
