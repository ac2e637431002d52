package chat;

import com.lorrelix.social.im.Channel;
import com.lorrelix.social.im.Direct;
import com.lorrelix.social.im.MsgType;

/** One chat message of any channel, as the app's chat layer hands it on; attributes by key. */
public interface ChatMessage {
    Channel getChannel();

    String getMsgId();

    Direct getDirect();

    String getConversationId();

    long getTime();

    String getContent();

    MsgType getMsgType();

    SyncState getState();

    String getString(String key, String def);

    int getInt(String key, int def);

    long getLong(String key, long def);

    boolean getBoolean(String key, boolean def);

    void putString(String key, String value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putBoolean(String key, boolean value);
}
