package app.arab.widget

import android.content.Context
import android.graphics.Bitmap
import com.lorrelix.social.arab.utils.AppUtils2
import d3.f_2
import java.security.MessageDigest
import x2.e_2

class BlurTransformation @JvmOverloads constructor(
    val context: Context,
    val radius: Int,
    val scale: Int,
) : f_2() {

    override fun a(messageDigest: MessageDigest) {

    }

    /**
     * Turns radius into a Float for blurBitmap and passes scale through unchanged.
     */
    override fun c(pool: e_2, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        return AppUtils2.blurBitmap(context, toTransform, radius.toFloat(), scale)
    }

}
