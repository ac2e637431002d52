/*
 * Classifies chat messages by a signed type number and derives their preview text. getMsgType
 * reads the type attribute or falls back to link, text or image, and makes the number positive for
 * received messages and negative otherwise. Most is* checks compare its absolute value with one
 * constant. isShowable, isHidden and getPreviewText combine those checks, and removeIfDeleted,
 * which isShowable calls, deletes a message through EaseManager when its delete flag is set.
 */
package app.chat;

import android.content.Context;
import android.text.TextUtils;

import com.lorrelix.social.arab.Constants;
import com.lorrelix.social.arab.R;
import com.lorrelix.social.arab.base.BaseApp;
import com.lorrelix.social.arab.utils.TimeUtils;
import com.lorrelix.social.im.Direct;
import com.lorrelix.social.im.MsgType;

import views.ViewUtils;

import java.util.Arrays;
import java.util.List;

import chat.ChatMessage;
import chat.LocalChatMessage;

import org.jetbrains.annotations.NotNull;

public class MessageUtils {

    public static final int TYPE_EXTERNAL_LINK = 100;
    public static final int TYPE_TEXT = 201;
    public static final int TYPE_IMAGE = 202;

    public static final int TYPE_SAFE_MODE_TEXT = 29;
    public static final int TYPE_SAFE_MODE_IMAGE = 30;
    public static final int TYPE_REMOVE = 32;

    public static final int TYPE_AUDIO = 33;
    public static final int TYPE_VIDEO = 20;
    public static final int TYPE_GIF = 1005;
    public static final int TYPE_UNREAD_COUNT = 1000;
    public static final int TYPE_COMMAND = 1001;
    public static final int TYPE_ES = 21;
    public static final int TYPE_SAFE_MODE_ES = 22;
    public static final int TYPE_SAFE_MODE_ES_REPLY = 23;

    public static final int TYPE_GOLD_REWARDED_TIPS = 27;

    public static final int TYPE_ADS_LINK = 28;

    public static final int TYPE_PRIVATE_ROOM_CHARGE = 1002;
    public static final int TYPE_STATUS = 1003;
    public static final int TYPE_STATUS_CUSTOM = 1004;

    // message types that are never shown
    public static List<Integer> hiddenTypes = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 10, 11, 12, 16, 17, 18, 9, 15, 24, 14, 25, 19, 13, 31);

    /**
     * removeIfDeleted runs first and deletes a flagged message as a side effect, so this check can
     * change the store. A received message with no type attribute that is neither text nor image
     * counts as custom and is shown.
     */
    public static boolean isShowable(ChatMessage chatMessage) {
        int type = getMsgType(chatMessage);
        return !removeIfDeleted(chatMessage)
                && !isHidden(chatMessage)
                && (
                isCustomMessage(chatMessage)
                        || isDisplayType(type)
        );
    }

    /**
     * Takes the signed type; each check compares its absolute value, so sent and received variants
     * both pass.
     */
    public static boolean isDisplayType(int type) {
        return isTextType(type)
                || isSafeModeTextType(type)
                || isImageType(type)
                || isSafeModeImageType(type)
                || isVoiceType(type)
                || isType23(type)
                || isType22(type)
                || isGifType(type)
                || isLinkType(type)
                || isType27(type)
                || isType28(type)
                || isType1001(type)
                || isType1003(type)
                || isType21(type);
    }

    /**
     * Applies only to safe-mode messages whose peer uid fails Constants.isAllowedCode. They expire
     * once more than 86,400,000 ms (24 hours) have passed since getTime(); a message checked 25
     * hours after sending gives true.
     */
    public static boolean isExpiredMedia(ChatMessage baseMessage) {
        int toUid = ViewUtils.parseUid(baseMessage.getConversationId());
        boolean allowed = isSafeModeMessage(baseMessage) && !Constants.isAllowedCode(toUid);
        if (allowed) {
            long sendTime = baseMessage.getTime();
            long nowTime = TimeUtils.currentMillis();
            return nowTime - sendTime > 86400000L;
        }
        return false;
    }

    public static boolean isType28(int type) {
        return TYPE_ADS_LINK == Math.abs(type);
    }

    public static boolean isType27(int type) {
        return TYPE_GOLD_REWARDED_TIPS == Math.abs(type);
    }

    public static boolean isType1001(int type) {
        return TYPE_COMMAND == Math.abs(type);
    }

    public static boolean isType1002(int type) {
        return TYPE_PRIVATE_ROOM_CHARGE == Math.abs(type);
    }

    public static boolean isType23(int type) {
        return TYPE_SAFE_MODE_ES_REPLY == Math.abs(type);
    }

    public static boolean isType22(int type) {
        return TYPE_SAFE_MODE_ES == Math.abs(type);
    }

    public static boolean isType21(int type) {
        return TYPE_ES == Math.abs(type);
    }

    public static boolean isType20(int type) {
        return TYPE_VIDEO == Math.abs(type);
    }

    public static boolean isGifType(int type) {
        return TYPE_GIF == Math.abs(type);
    }

    public static boolean isType32(int type) {
        return TYPE_REMOVE == Math.abs(type);
    }

    public static boolean isSafeModeImageType(int type) {
        return TYPE_SAFE_MODE_IMAGE == Math.abs(type);
    }

    public static boolean isSafeModeTextType(int type) {
        return TYPE_SAFE_MODE_TEXT == Math.abs(type);
    }

    public static boolean isType1003(int type) {
        return TYPE_STATUS == Math.abs(type);
    }

    public static boolean isType1004(int type) {
        return TYPE_STATUS_CUSTOM == Math.abs(type);
    }

    /**
     * These aliases forward to the numbered checks and accept both signs in the same way.
     */
    public static boolean isUrlType(int type) {
        return isType27(type);
    }

    public static boolean isCallNotConnected(int type) {
        return isType21(type);
    }

    public static boolean isCallCanceled(int type) {
        return isType22(type);
    }

    public static boolean isCallWithDuration(int type) {
        return isType23(type);
    }

    public static boolean isSafeModeType(int type) {
        return isType1001(type);
    }

    public static boolean isVoiceType(int type) {
        return TYPE_AUDIO == Math.abs(type);
    }

    /**
     * 聊天记录预览
     *
     * @param baseMessage 聊天消息
     */
    public static String getPreviewText(Context context, ChatMessage baseMessage) {
        final String defaultTitle = "";
        // Safe-mode messages get a fixed tip by direction before any type check, so their content
        // never shows in a preview.
        if (baseMessage != null) {
            if (isSafeModeMessage(baseMessage)) {
                if (baseMessage.getDirect() == Direct.SEND) {
                    return BaseApp.instance.getString(R.string.send_safe_message_tips);
                } else {
                    return BaseApp.instance.getString(R.string.receive_safe_message_tips);
                }
            }
            int type = getMsgType(baseMessage);
            if (isTextType(type)) {
                return baseMessage.getContent();
            }
            if (isSafeModeTextType(type)) {
                return baseMessage.getContent();
            }
            if (isImageType(type)) {
                return context.getString(R.string.photo);
            }
            if (isSafeModeImageType(type)) {
                return context.getString(R.string.photo);
            }
            if (isGifType(type)) {
                return context.getString(R.string.gif);
            }
            if (isVoiceType(type)) {
                return context.getString(R.string.audio);
            }
            if (isLinkType(type)) {
                return context.getString(R.string.preview_link);
            }
            if (isType21(type)) {
                return context.getString(R.string.es_preview);
            }
            if (isType22(type)) {
                // isSent reads the sign, so a negative type (a message not received) picks the
                // send wording.
                int subTitleId = isSent(type) ? R.string.type_22_send_preview : R.string.type_22_receive_preview;
                return BaseApp.instance.getString(subTitleId);
            }
            if (isType23(type)) {
                return BaseApp.instance.getString(R.string.type_23_preview);
            }
            if (isType27(type)) {
                // Empty when the url_title attribute is absent.
                return baseMessage.getString("url_title", "");
            }
            if (isType28(type)) {
                return BaseApp.instance.getString(R.string.type_ads_link_fe);
            }
            if (isType1001(type)) {
                return BaseApp.instance.getString(R.string.unknown_preview_tip);
            }
            if (isType1003(type)) {
                return baseMessage.getContent();
            }
            // Checked last; anything else falls through to the empty string, which
            // notifyNewMessages skips.
            if (isCustomMessage(baseMessage)) {
                return BaseApp.instance.getString(R.string.unhandled_msg_tip);
            }
        }
        return defaultTitle;
    }

    public static boolean isType1000(int type) {
        return TYPE_UNREAD_COUNT == Math.abs(type);
    }

    public static boolean isLinkType(int type) {
        return TYPE_EXTERNAL_LINK == Math.abs(type);
    }

    public static boolean isImageType(int type) {
        return TYPE_IMAGE == Math.abs(type);
    }

    public static boolean isTextType(int type) {
        return TYPE_TEXT == Math.abs(type);
    }

    /**
     * Example: a sent message of type 31 has type -31, and its absolute value is in hiddenTypes.
     */
    public static boolean isHidden(ChatMessage baseMessage) {
        int type = getMsgType(baseMessage);
        return hiddenTypes.contains(Math.abs(type)) || isExpiredMedia(baseMessage);
    }

    /**
     * The sign comes from the direction prefix in getMsgType, so this means the message was
     * received.
     */
    public static boolean isReceived(int type) {
        return type > 0;
    }

    public static boolean isSent(int type) {
        return type < 0;
    }

    /**
     * Example: a received message whose type attribute is 30 gives 30, and the same sent gives
     * -30. With no type attribute, a link plus link_title gives ±100, TEXT gives ±201 and IMAGE
     * gives ±202. Anything else returns Integer.MAX_VALUE with no sign, which isReceived treats as
     * received.
     */
    public static int getMsgType(@NotNull ChatMessage message) {
        int prefix = message.getDirect() == Direct.RECEIVE ? 1 : -1;
        int result = message.getInt(
                "type",
                0
        );
        if (result != 0) {
            return prefix * result;
        }
        String link = message.getString("link", null);
        String linkTitle = message.getString("link_title", null);
        if ((!TextUtils.isEmpty(link) && !TextUtils.isEmpty(linkTitle))) {
            return prefix * TYPE_EXTERNAL_LINK;
        }
        MsgType type = message.getMsgType();
        if (type == MsgType.TEXT) {
            return prefix * TYPE_TEXT;
        }
        if (type == MsgType.IMAGE) {
            return prefix * TYPE_IMAGE;
        }
        return Integer.MAX_VALUE;
    }

    /**
     * The message must be received, above the largest known constant (1005) and not a
     * LocalChatMessage. Integer.MAX_VALUE from getMsgType passes the first two tests whatever the
     * direction.
     */
    public static boolean isCustomMessage(ChatMessage message) {
        int type = getMsgType(message);
        return isReceived(type)
                && Math.abs(type) > 1005
                && !(message instanceof LocalChatMessage);
    }

    /**
     * Unlike isDisplayType, this includes 1004 and leaves out link, 22, 23, 27, 28 and 1001.
     */
    public static boolean isPreviewable(int type) {
        return isTextType(type)
                || isSafeModeTextType(type)
                || isImageType(type)
                || isSafeModeImageType(type)
                || isGifType(type)
                || isVoiceType(type)
                || isType21(type)
                || isType1003(type)
                || isType1004(type);
    }

    /**
     * Reads the safe_mode_attribute flag, which defaults to false; if reading it throws, types 22
     * and 23 count as safe mode instead.
     */
    public static boolean isSafeMode(ChatMessage message) {
        try {
            return message.getBoolean(
                    "safe_mode_attribute",
                    false
            );
        } catch (Exception exception) {
            int type = getMsgType(message);
            return isType22(type) || isType23(type);
        }
    }

    /**
     * Types 29 and 30 are safe mode by type alone; any other type needs the attribute.
     */
    public static boolean isSafeModeMessage(ChatMessage baseMessage) {
        int type = getMsgType(baseMessage);
        return isSafeModeTextType(type)
                || isSafeModeImageType(type)
                || isSafeMode(baseMessage);
    }

    /**
     * Checks the delete flag for the message's direction, as set by EaseManager.deleteMessage.
     * When the flag is set, the message is deleted from the store again and true is returned;
     * messages with neither direction are never treated as deleted.
     */
    public static boolean removeIfDeleted(ChatMessage message) {
        Direct direct = message.getDirect();
        boolean deleted = false;
        if (direct == Direct.SEND) {
            deleted = message.getBoolean(
                    "send_delete_message_flag",
                    false
            );
        } else if (direct == Direct.RECEIVE) {
            deleted = message.getBoolean(
                    "receive_delete_message_flag",
                    false
            );
        }
        if (deleted) {
            EaseManager.getInstance(BaseApp.instance).deleteMessage(message);
            return true;
        }
        return false;
    }
}
