/*
 * Shows tags as icon-and-label chips in a RecyclerView. setTags replaces the list and redraws
 * every row. onCreateViewHolder keeps the binding in the row's tag for onBindViewHolder to read
 * back. Each bind sets the background, the text color and both views' visibility from the item,
 * hiding the label for an empty tag and the icon for iconRes 0.
 */
package app.ui.widgets

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import views.setVisible
import com.lorrelix.social.arab.bean.TagItem
import app.ui.binding.IconItemBinding

class TagAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val tags = arrayListOf<TagItem>()

    fun setTags(tags:List<TagItem>){
        this.tags.clear()
        this.tags.addAll(tags)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return tags.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val binding = holder.itemView.tag as IconItemBinding
        val item = tags[position]
        binding.root.setBackgroundResource(item.bgRes)
        binding.label.text = item.tag
        binding.label.setVisible(item.tag.isNotEmpty())
        binding.label.setTextColor(item.textColor)
        binding.icon.setVisible(item.iconRes != 0)
        binding.icon.setImageResource(item.iconRes)
        // The listener is set on every bind, so a recycled row forwards taps to the current item's
        // clickListener, or does nothing when that is null.
        binding.root.setOnClickListener {
            item.clickListener?.onClick(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = IconItemBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        binding.root.tag = binding
        return TagViewHolder(binding.root)
    }

    class TagViewHolder(layout: LinearLayout) : RecyclerView.ViewHolder(layout)
}
