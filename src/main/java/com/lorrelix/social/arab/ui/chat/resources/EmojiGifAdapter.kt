/*
 * Builds a three-page picker panel: an adapter with a fixed count of three, where each position
 * gets its own view holder built from its own binding. Position 0 shows emoji in tabbed category
 * grids behind a recent-emoji page. Position 1 shows an endless GIF grid loaded in pages, and
 * position 2 shows GIF categories loaded once as tabbed grids. Every pick is reported through
 * select together with its Type. Recent-emoji pages add a refresh action to the shared callbacks
 * list while attached to a window, and invokeCallbacks runs those actions so the pages reload
 * their recent list.
 */
package com.lorrelix.social.arab.ui.chat.resources

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.setPadding
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayoutMediator
import com.lorrelix.social.arab.api.Gif
import kotlinx.coroutines.launch
import com.lorrelix.social.arab.api.GifCategory
import com.lorrelix.social.arab.manager.EmojiGifManager
import com.lorrelix.social.arab.manager.emoji.Emoji
import com.lorrelix.social.arab.utils.AppUtils
import com.lorrelix.social.arab.widgets.RTLGridLayoutManager
import app.ui.widgets.SpacingItemDecoration
import app.ui.widgets.isSuccess
import app.ui.binding.EmojiPanelBinding
import app.ui.binding.ImageBinding
import app.ui.binding.TabPagerBinding
import app.ui.binding.TabPagerBinding2
import emojiprovider.EmojiCategory
import views.gone
import views.hide
import views.setVisible
import views.show

/**
 * Pages do not depend on binding: each holder wires its views and starts its own loading in its
 * init block, so content is set up once per created holder.
 */
class EmojiGifAdapter(
    private val activity: AppCompatActivity,
    private val inflater: LayoutInflater,
    private val select: (String, Type) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Refresh actions from recent-emoji pages: one is added in onViewAttachedToWindow and removed
     * in onViewDetachedFromWindow, so the list holds only pages currently in a window.
     */
    private val callbacks = mutableListOf<() -> Unit>()

    /**
     * Runs each registered refresh, which reloads getRecentEmojis and calls notifyDataSetChanged;
     * with no recent page attached it does nothing.
     */
    fun invokeCallbacks() {
        callbacks.forEach { it() }
    }

    override fun getItemCount(): Int {
        return 3
    }

    /**
     * Maps positions to view types one higher (0 to 1, 1 to 2, 2 to 3), which onCreateViewHolder
     * switches on; getItemCount returning 3 keeps positions within 0..2.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 1
            1 -> 2
            2 -> 3
            else -> throw IllegalStateException("can't support $position type")
        }
    }

    /**
     * Left empty because every holder fills itself at construction, so binding a recycled holder
     * changes nothing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Type 1 builds the emoji pager, type 2 the paged GIF list, and type 3 the GIF category
        // pager.
        return when (viewType) {
            1 -> {
                EmojiViewHolder(TabPagerBinding2.inflate(inflater, parent, false))
            }
            2 -> {
                GifViewHolder(EmojiPanelBinding.inflate(inflater, parent, false))
            }
            3 -> {
                OfficialViewHolder(TabPagerBinding.inflate(inflater, parent, false))
            }
            else -> throw IllegalStateException("can't support $viewType")
        }
    }

    /**
     * Tells select whether the string is an emoji's unicode text or the GIF value that Glide
     * loads.
     */
    enum class Type {
        EMOJI, GIF
    }

    /**
     * Emoji page: a pager attached to tabs by TabLayoutMediator, whose pages are grids, with the
     * recent page first and then one page per category.
     */
    inner class EmojiViewHolder(
        private val binding: TabPagerBinding2,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * View types for CategoryAdapter pages: lastType marks the recent page at position 0, and
         * emojiType marks every category page.
         */
        private val lastType = 1
        private val emojiType = 2

        inner class CategoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): RecyclerView.ViewHolder {
                // Each page is a plain RecyclerView whose EmojiItemAdapter has last fixed at
                // creation from the view type, so a recycled page only receives pages of the same
                // kind.
                val view = RecyclerView(parent.context).apply {
                    clipToPadding = false
                    layoutParams =
                        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    layoutManager = RTLGridLayoutManager(context, 7)
                    setPadding(AppUtils.dp2px(context, 12f))
                    adapter = EmojiItemAdapter(viewType == lastType)
                    addItemDecoration(SpacingItemDecoration(AppUtils.dp2px(context, 14f), AppUtils.dp2px(context, 25f), true, 0))
                }
                return object : RecyclerView.ViewHolder(view) {}
            }

            override fun getItemCount(): Int {
                // One page per category plus the leading recent page; for example, 8 categories
                // give 9 pages.
                return EmojiGifManager.getCategories().size + 1
            }

            override fun getItemViewType(position: Int): Int {
                return if (position == 0) {
                    lastType
                } else {
                    emojiType
                }
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val categories = EmojiGifManager.getCategories()
                val adapter = (holder.itemView as RecyclerView).adapter as EmojiItemAdapter
                // Position 0 gives getOrNull(-1), which is null, and that makes the recent page
                // load recent emojis; position n maps to categories[n - 1].
                adapter.setCategory(categories.getOrNull(position - 1))
            }

            /**
             * Builds a 24dp icon view for one tab; TabLayoutMediator calls it once for each
             * position.
             */
            fun createTabView(position: Int): View {
                val binding = ImageBinding.inflate(inflater).apply {
                    val size = AppUtils.dp2px(root.context, 24f)
                    root.layoutParams = ViewGroup.LayoutParams(size, size)
                }
                when (getItemViewType(position)) {
                    lastType -> {
                        // icon of the recently used emoji tab
                        binding.image.setImageResource(2131231246)
                    }
                    emojiType -> {
                        // Uses the same offset as onBindViewHolder, so position 3 shows the icon
                        // of categories[2].
                        val category = EmojiGifManager.getCategories()[position - 1]
                        binding.image.setImageResource(category.icon)
                    }
                    else -> throw IllegalStateException("can't support")
                }
                return binding.root
            }

        }

        /**
         * Grid of emoji cells; last marks the recent page, which loads recent emojis on
         * setCategory(null) and registers itself in callbacks.
         */
        inner class EmojiItemAdapter(private val last: Boolean) :
            RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            private var emojis: List<Emoji>? = null

            /**
             * Kept in a field so the same lambda instance can be checked with `in`, added and
             * later removed; a new lambda on each call would never match on removal.
             */
            private val refresh: () -> Unit = { setCategory(null) }

            override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
                // Lets invokeCallbacks refresh the recent page after emojis are picked elsewhere,
                // for as long as the page is attached to a window.
                if (last) {
                    recyclerView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) {
                            // The guard keeps one entry per adapter even if attach fires again,
                            // and each time the page joins it reloads so picks made while detached
                            // show up.
                            if (refresh !in callbacks) {
                                callbacks.add(refresh)
                                setCategory(null)
                            }
                        }

                        override fun onViewDetachedFromWindow(v: View) {
                            callbacks.remove(refresh)
                        }
                    })
                }
            }

            @SuppressLint("NotifyDataSetChanged")
            fun setCategory(category: EmojiCategory?) {
                // A category gives each emoji followed by its variants, so an emoji with two
                // variants yields three cells. A null category reloads recent emojis on the recent
                // page; on category pages it returns early and leaves the list as it was.
                if (category !== null) {
                    emojis = category.emojis
                        .toList()
                        .flatMap { emoji ->
                            if (emoji.hasVariants()) {
                                val list = mutableListOf<Emoji>()
                                list.add(emoji)
                                list.addAll(emoji.variants)
                                list
                            } else {
                                listOf(emoji)
                            }
                        }
                } else if (last) {
                    emojis = EmojiGifManager.getRecentEmojis()
                } else {
                    return
                }
                notifyDataSetChanged()
            }

            override fun getItemCount(): Int {
                return emojis?.size ?: 0
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).apply {
                    // The click handler captures the same string that is shown, so the pick
                    // matches the cell's text.
                    val unicode = emojis?.get(position)?.unicode ?: ""
                    text = unicode
                    setOnClickListener {
                        onEmojiClick(unicode)
                    }
                }
            }

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): RecyclerView.ViewHolder {
                // Inflated from a layout resource whose root onBindViewHolder casts to TextView,
                // so that layout's root must be a TextView.
                val view = LayoutInflater.from(parent.context).inflate(
                    2131558513,
                    parent,
                    false
                )
                return object : RecyclerView.ViewHolder(view) {}
            }

            private fun onEmojiClick(
                unicode: String
            ) {
                // Records the pick as recent before reporting it; the recent page shows it on its
                // next reload, such as through invokeCallbacks, reattachment or rebinding.
                EmojiGifManager.addRecentEmoji(unicode)
                select(
                    unicode,
                    Type.EMOJI,
                )
            }

        }

        /**
         * Declared above init because Kotlin initializes properties and init blocks in declaration
         * order, and init reads this field.
         */
        private val categoryAdapter = CategoryAdapter()

        init {
            binding.pager.adapter = categoryAdapter
            // Tab count and icons follow categoryAdapter; attach needs the pager adapter already
            // set, which the line above does.
            TabLayoutMediator(binding.tabs, binding.pager) { tab, position ->
                tab.customView = categoryAdapter.createTabView(position)
            }.attach()
        }

    }

    /**
     * GIF category page: categories are fetched once from init through loadData and shown as a
     * tabbed pager, with one 4-column grid per category.
     */
    inner class OfficialViewHolder(
        val binding: TabPagerBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        inner class GifCategoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            private var categories: List<GifCategory>? = null

            /**
             * Only stores the list; the caller must notify, as loadData does.
             */
            fun setCategories(categories: List<GifCategory>?) {
                this.categories = categories
            }

            override fun getItemCount(): Int {
                return categories?.size ?: 0
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val adapter = (holder.itemView as RecyclerView).adapter as GifAdapter
                // A null category list or null gifs leaves that page empty; the page is notified
                // directly because setGifs does not notify.
                adapter.setGifs(categories?.get(position)?.gifs)
                adapter.notifyDataSetChanged()
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = RecyclerView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // Four columns of 70dp cells with 8dp margins on every side.
                    layoutManager = RTLGridLayoutManager(context, 4)
                    adapter = GifAdapter()
                }
                return object : RecyclerView.ViewHolder(view) {}
            }

            fun createTabView(position: Int): View {
                val binding = ImageBinding.inflate(inflater)
                binding.root.apply {
                    val size = AppUtils.dp2px(context, 24f)
                    layoutParams = ViewGroup.LayoutParams(size, size)
                }
                // Loads the category icon with Glide; a missing category loads an empty string.
                Glide.with(binding.image)
                    .load(categories?.get(position)?.icon ?: "")
                    .into(binding.image)
                return binding.root
            }
        }

        /**
         * Shows one category's GIFs; GifCategoryAdapter supplies the list and notifies it.
         */
        inner class GifAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            private var gifs: List<Gif>? = null

            fun setGifs(gifs: List<Gif>?) {
                this.gifs = gifs
            }

            override fun getItemCount(): Int {
                return gifs?.size ?: 0
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as ImageView).apply {
                    val gif = gifs?.get(position)?.gif ?: ""
                    Glide.with(this)
                        .asGif()
                        .load(gif)
                        .into(this)
                    setOnClickListener {
                        onGifClick(gif)
                    }
                }
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = ImageView(parent.context).apply {
                    val size = AppUtils.dp2px(activity, 70f)
                    val space = AppUtils.dp2px(activity, 8f)
                    layoutParams = ViewGroup.MarginLayoutParams(size, size).apply {
                        setMargins(space,space,space,space)
                    }
                }
                return object : RecyclerView.ViewHolder(view) {}
            }

        }

        /**
         * Must stay above init, which attaches it to the pager and the tab mediator.
         */
        val categoryAdapter = GifCategoryAdapter()

        @SuppressLint("NotifyDataSetChanged")
        private fun loadData() {
            binding.gifTab.gone()
            binding.gifAdapter.gone()
            binding.state.show()
            binding.state.setText(2131886479)
            // consume clicks while the request is pending
            binding.state.setOnClickListener { }
            activity.lifecycleScope.launch {
                val result = EmojiGifManager.loadGifCategories()
                val data = result.data
                if (result.isSuccess()) {
                    if (!data.isNullOrEmpty()) {
                        binding.state.hide()
                        binding.gifAdapter.show()
                        binding.gifTab.show()
                        categoryAdapter.setCategories(data)
                        // With the mediator's default auto-refresh, this change also rebuilds the
                        // tabs, calling createTabView for each new category.
                        categoryAdapter.notifyDataSetChanged()
                    } else {
                        // request succeeded without categories
                        binding.state.setText(2131886259)
                        binding.state.setOnClickListener { loadData() }
                    }
                } else {
                    // request failed
                    binding.state.setText(2131886478)
                    binding.state.setOnClickListener { loadData() }
                }
            }
        }

        init {

            binding.gifAdapter.adapter = categoryAdapter
            TabLayoutMediator(binding.gifTab, binding.gifAdapter) { tab, position ->
                tab.customView = categoryAdapter.createTabView(position)
            }.attach()
            // Runs after the mediator is attached, so the data change later reaches the tabs.
            loadData()
        }

        private fun onGifClick(gif: String) {
            select(
                gif,
                Type.GIF,
            )
        }

    }

    /**
     * Endless GIF list: a 2-column grid that fetches 20 items at a time from offset and asks for
     * the next page whenever the last cell is bound.
     */
    inner class GifViewHolder(
        val binding: EmojiPanelBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        inner class GifAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            private val gifs = mutableListOf<Gif>()

            /**
             * Appends and notifies only the inserted range, so existing cells stay bound; 20 held
             * plus 20 new notifies positions 20 to 39.
             */
            fun appendGifs(gifs: List<Gif>) {
                val start = this.gifs.size
                this.gifs.addAll(gifs)
                notifyItemRangeInserted(start, gifs.size)
            }

            override fun getItemCount(): Int {
                return gifs.size
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as ImageView).apply {
                    val gif = gifs[position].gif
                    Glide.with(this)
                        .asGif()
                        .load(gif)
                        .into(this)
                    setOnClickListener {
                        onGifClick(gif)
                    }
                    // reaching the last item requests the next page
                    if (position == itemCount - 1) {
                        // loadMore returns early while a request is pending, so repeated binds of
                        // the last cell start one request.
                        loadMore()
                    }
                }
            }

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): RecyclerView.ViewHolder {
                val view = ImageView(parent.context).apply {
                    // Each cell fills its column at 100dp height with 2dp margins.
                    val height = AppUtils.dp2px(parent.context, 100f)
                    val space = AppUtils.dp2px(parent.context, 2f)
                    layoutParams = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        height
                    ).apply { setMargins(space, space, space, space) }
                }
                return object : RecyclerView.ViewHolder(view) {}
            }

        }

        /**
         * Number of GIFs received so far, used as the next request's offset; after two pages of 20
         * the next request starts at 40.
         */
        private var offset = 0

        /**
         * True while a request runs, during which loadMore returns early; it is cleared as soon as
         * a result arrives, before the result is handled.
         */
        private var loading = false

        private fun loadMore() {
            if (loading) {
                return
            }
            loading = true

            // The message view is visible only while the list is empty, so later pages load
            // without covering the shown GIFs.
            binding.error.setVisible(gifAdapter.itemCount == 0)
            binding.error.setText(2131886479)
            // consume clicks while the request is pending
            binding.error.setOnClickListener { }
            activity.lifecycleScope.launch {
                val result = EmojiGifManager.loadGifs(offset, 20)
                loading = false
                val data = result.data
                if (result.isSuccess()) {
                    if (!data.isNullOrEmpty()) {
                        binding.error.hide()
                        gifAdapter.appendGifs(data)
                        offset += data.size
                    } else {
                        // request succeeded without further gifs
                        binding.error.setVisible(gifAdapter.itemCount == 0)
                        binding.error.setText(2131886259)
                        binding.error.setOnClickListener { loadMore() }
                    }
                } else {
                    // request failed
                    binding.error.setVisible(gifAdapter.itemCount == 0)
                    binding.error.setText(2131886478)
                    binding.error.setOnClickListener { loadMore() }
                }
            }
        }

        /**
         * Must stay above init, because init calls loadMore, which reads gifAdapter.
         */
        private val gifAdapter = GifAdapter()

        init {
            binding.list.apply {
                hasFixedSize()
                layoutManager = RTLGridLayoutManager(activity, 2)
                adapter = gifAdapter
            }
            // First request, made with offset 0.
            loadMore()
        }

        /**
         * A null value is passed to select as an empty string.
         */
        private fun onGifClick(gif: String?) {
            select(
                gif ?: "",
                Type.GIF,
            )
        }

    }

    companion object

}
