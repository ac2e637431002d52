/*
 * Builds the emoji panel's pages from three fixed, inclusive code-point ranges, in array order: 80
 * smileys, 64 nature and 59 food emojis.
 */
package emojiprovider

import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.manager.emoji.Emoji
import com.lorrelix.social.arab.manager.emoji.IosEmoji

/** The emoji panel's categories, each a range of Unicode emoji code points. */
class IosEmojiProvider {
    val categories: Array<EmojiCategory> = arrayOf(
        category(0x1F600..0x1F64F, R.drawable.emoji_category_smileys),
        category(0x1F400..0x1F43F, R.drawable.emoji_category_nature),
        category(0x1F345..0x1F37F, R.drawable.emoji_category_food),
    )

    /**
     * mapIndexed counts from 0 within each range, so 0x1F600 gets 0 and 0x1F64F gets 79; the last
     * two arguments are the same for every emoji.
     */
    private fun category(codes: IntRange, icon: Int) =
        EmojiCategory(codes.mapIndexed { i, code -> IosEmoji(code, i, 0, false) as Emoji }.toTypedArray(), icon)
}
