/*
 * Shows a list of photos as pager pages, each an ImageView that fills the pager and is loaded by
 * Glide from the photo's url. setPhotos replaces the list and notifies the pager. The view built
 * in instantiateItem is itself the page key, which isViewFromObject matches and destroyItem
 * removes.
 */
package app.ui.widgets

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.lorrelix.social.arab.api.Photo

class PhotoPagerAdapter : PagerAdapter() {

    private val photos = arrayListOf<Photo>()

    fun setPhotos(photos: List<Photo>) {
        this.photos.clear()
        this.photos.addAll(photos)
        notifyDataSetChanged()
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /**
     * POSITION_NONE makes the pager drop and rebuild every live page after each setPhotos.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun getCount(): Int {
        return photos.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val photo = photos[position]
        val v = ImageView(container.context)
        v.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        Glide.with(v.context).load(photo.url).into(v)
        container.addView(v)
        return v
    }
}
