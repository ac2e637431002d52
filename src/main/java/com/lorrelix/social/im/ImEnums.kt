// The chat layer's channel-neutral kinds: message direction and type, channel, chat type, login and
// connection states.
package com.lorrelix.social.im

enum class Direct { SEND, RECEIVE }

enum class MsgType { TEXT, IMAGE, VOICE, COMMAND, UNKNOWN }

enum class Channel { EASE }

enum class ChatType { CHAT }

enum class LoginStatus { LOGGING, LOGIN, FAILED, LOGOUT }

enum class ConnectionStatus { CONNECTED, DISCONNECTED }
