// Chat SDK stand-in: hears the link to the chat server come and go.
package com.hyphenate.chat;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int code);
}
