/*
 * Builds an undimmed popup that lists MenuItem rows in a RecyclerView and passes the tapped item
 * to a click lambda. Builder collects items, optional sizes and a LIGHT or NIGHT mode, with NIGHT
 * as the default. build rejects an empty list and hands the Builder itself to the window.
 * ItemAdapter keeps a reference to that same Builder and reads items and mode from it on every
 * bind.
 */
package com.lorrelix.social.arab.widgets

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.FrameRecyclerBinding
import app.ui.binding.ItemTitleIconBinding
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.base.BasePopupWindow
import views.hide
import views.show

class PopupMenuWindow private constructor(
    context: Activity,
    builder: Builder,
    clickListener: (MenuItem) -> Unit
) : BasePopupWindow(context) {

    init {
        setDimBackground(false)
        isOutsideTouchable = true
        // The window background is transparent, so the visible menu shape comes from the
        // RecyclerView background picked by mode below.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // A width or height of 0 means unset and falls back to WRAP_CONTENT. Both fields are
        // internal, so only code in this module can set them.
        width = if (builder.width == 0) WRAP_CONTENT else builder.width
        height = if (builder.height != 0) builder.height else WRAP_CONTENT
        val binding = FrameRecyclerBinding.inflate(LayoutInflater.from(context))
        contentView = binding.root

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = ItemAdapter(LayoutInflater.from(context), builder, clickListener)
        }
        // Mode has just these two values, so one of the two backgrounds is always applied.
        if (builder.mode == Mode.NIGHT) {
            binding.recyclerView.setBackgroundResource(R.drawable.shape_menu_night)
        } else if (builder.mode == Mode.LIGHT) {
            binding.recyclerView.setBackgroundResource(R.drawable.shape_menu_bg)
        }
    }

    enum class Mode {
        LIGHT,
        NIGHT
    }

    class Builder(val mActivity: Activity) {

        internal var width = 0
        internal var height = 0

        internal val items = mutableListOf<MenuItem>()
        internal var mode = Mode.NIGHT

        fun addItem(item: MenuItem): Builder {
            items.add(item)
            return this
        }

        fun withMode(mode: Mode): Builder {
            this.mode = mode
            return this
        }

        /**
         * error() throws IllegalStateException when no item was added, so a window is never built
         * with an empty list.
         */
        fun build(click: (MenuItem) -> Unit): PopupMenuWindow {
            if (items.isEmpty()) {
                error("error empty items")
            }

            return PopupMenuWindow(
                mActivity,
                this,
                click
            )
        }
    }

    @SuppressLint("RtlHardcoded")
    data class MenuItem @JvmOverloads constructor(
        val itemId: Int,
        val menu: String,
        val icon: Int = 0,
        val textColor: Int = Color.WHITE,
        val gravity: Int = Gravity.RIGHT
    ) {
        companion object {}
    }

    class ItemViewHolder(val binding: ItemTitleIconBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Example: a WHITE item renders black in LIGHT mode and white in NIGHT mode, while any
         * other colour is used as given in both modes. An icon of 0 hides the icon view instead of
         * loading a resource.
         */
        fun bind(item: MenuItem, mode: Mode) {
            binding.title.text = item.menu
            binding.title.gravity = item.gravity

            if (item.textColor != Color.WHITE) {
                binding.title.setTextColor(item.textColor)
            } else if (mode == Mode.NIGHT) {
                binding.title.setTextColor(Color.WHITE)
            } else if (mode == Mode.LIGHT) {
                binding.title.setTextColor(Color.BLACK)

            }

            if (item.icon != 0) {
                binding.icon.show()
                binding.icon.setImageResource(item.icon)
            } else {
                binding.icon.hide()
            }
        }
    }

    class ItemAdapter(
        private val inflater: LayoutInflater,
        private val builder: Builder,
        private val clickListener: (MenuItem) -> Unit
    ) :
        RecyclerView.Adapter<ItemViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val binding = ItemTitleIconBinding.inflate(inflater, parent, false)
            return ItemViewHolder(binding)
        }

        override fun getItemCount() = builder.items.size

        /**
         * The listener is set again on every bind, so a recycled holder reports the item at its
         * current position rather than the one it first showed.
         */
        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val item = builder.items[position]
            holder.itemView.setOnClickListener {
                clickListener.invoke(item)
            }
            holder.bind(item, builder.mode)
        }
    }
}
