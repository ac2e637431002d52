package emojiprovider

import com.lorrelix.social.arab.manager.emoji.Emoji

/** One page of the emoji panel: its emojis and its tab icon. */
class EmojiCategory(val emojis: Array<Emoji>, val icon: Int)
