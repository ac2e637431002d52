/*
 * Glide bitmap transformation that blurs each image through AppUtils2.blurBitmap with the radius
 * and scale fixed at construction. The disk cache key embeds both values, so a radius 10 scale 4
 * blur and a radius 20 scale 4 blur are cached as separate entries.
 */
package app.arab.widget

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.lorrelix.social.arab.utils.AppUtils2
import java.security.MessageDigest

class BlurTransformation @JvmOverloads constructor(
    val context: Context,
    val radius: Int,
    val scale: Int,
) : BitmapTransformation() {

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("app.arab.widget.BlurTransformation.$radius.$scale".toByteArray(Charsets.UTF_8))
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        return AppUtils2.blurBitmap(context, toTransform, radius.toFloat(), scale)
    }

}
