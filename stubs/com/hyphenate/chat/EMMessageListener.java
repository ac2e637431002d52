// Chat SDK stand-in: hears messages arriving and sent messages changing (sent, delivered, read).
package com.hyphenate.chat;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);

    void onMessageChanged(EMMessage message);
}
