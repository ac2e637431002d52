/*
 * Screen for editing the user's interest tags. It loads every tag from the server once, shows the
 * user's chosen tags in one flexbox list and the candidate tags of the selected category in
 * another, and switches categories with tabs. The chosen list lives only in SelfTagsAdapter.items:
 * candidate rows read it through containsTag and change it through addTag and deleteTag. Creating
 * a custom tag also adds to it. On leaving, that list is compared with the server snapshot in
 * `tags`, and any difference offers to save through AccountManager.updateTags.
 */
package com.lorrelix.social.arab.ui.personal

import android.graphics.Typeface
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.tabs.TabLayout
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.api.AllTags
import com.lorrelix.social.arab.api.ApiTool
import com.lorrelix.social.arab.api.BasicTag
import com.lorrelix.social.arab.api.CatTag
import com.lorrelix.social.arab.base.BaseActivity
import com.lorrelix.social.arab.base.BaseApp
import com.lorrelix.social.arab.base.WeakBiConsumer
import com.lorrelix.social.arab.base.WeakConsumer
import com.lorrelix.social.arab.utils.AppUtils
import com.lorrelix.social.arab.utils.StatusBarUtils
import com.lorrelix.social.arab.widgets.CTextView

import account.AccountManager
import account.EventReporter

import app.arab.widget.ConfirmDialog
import app.arab.widget.InputDialog
import app.arab.widget.LoadingDialogHelper

import app.ui.binding.IconTextBinding
import app.ui.binding.LabelRowBinding
import app.ui.binding.TabbedListBinding

import views.ViewUtils

import java.util.Locale

import org.json.JSONObject

/**
 * `tags` holds the server snapshot from the last successful load and stays null until then. While
 * it is null, the create-tag button does nothing and hasUnsavedChanges reports no changes.
 */
class EditTagActivity : BaseActivity() {
    private lateinit var binding: TabbedListBinding
    private lateinit var selfTagsAdapter: SelfTagsAdapter
    private lateinit var alterTagsAdapter: AlterTagsAdapter
    private var tags: AllTags? = null

    override fun onInit(bundle: Bundle?) {
        super.onInit(bundle)
        StatusBarUtils.setContentFitsSystemWindows(this, true)
        StatusBarUtils.setStatusBarDarkMode(this, true)
        binding = TabbedListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
        // Must come after initViews, because showTags, reached from the load callback, uses the
        // lateinit adapters set up there.
        loadTags()
    }

    private fun initViews() {
        selfTagsAdapter = SelfTagsAdapter()
        val selfLayoutManager = FlexboxLayoutManager(this)
        // These are Flexbox constants: 1 is FlexWrap.WRAP and 0 is JustifyContent.FLEX_START. Tag
        // chips wrap onto new lines and pack toward the start.
        selfLayoutManager.flexWrap = 1
        selfLayoutManager.justifyContent = 0
        binding.gridList.layoutManager = selfLayoutManager
        binding.gridList.adapter = selfTagsAdapter
        alterTagsAdapter = AlterTagsAdapter()
        val alterLayoutManager = FlexboxLayoutManager(this)
        alterLayoutManager.flexWrap = 1
        alterLayoutManager.justifyContent = 0
        binding.listMain.layoutManager = alterLayoutManager
        binding.listMain.adapter = alterTagsAdapter

        // Opens the create dialog only while the server quota `remain` is positive. A successful
        // creation decrements it locally, so with remain 1 the second tap shows the max-count
        // toast instead.
        binding.titleText.setOnClickListener {
            if (tags != null) {
                if (tags!!.remain > 0) {
                    showCreateTagDialog()
                } else {
                    AppUtils.showLongToast(BaseApp.instance, R.string.reach_max_tag_count)
                }
            }
        }

        // Acts as the back control and follows the same unsaved-changes check as onBackPressed.
        // The logo below closes without checking.
        binding.avatar.setOnClickListener {
            if (hasUnsavedChanges()) {
                showSaveDialog()
            } else {
                finish()
            }
        }

        binding.logo.setOnClickListener {
            finish()
        }
    }

    /**
     * Shows the loading text before the request. The callback shows the tags only for code 0 with
     * a non-null result; every other outcome shows the retry message.
     */
    private fun loadTags() {
        showLoadErrorState()
        ApiTool.instance.getAllLabels(add(WeakBiConsumer<Int, AllTags> { code, result ->
            if (code == 0 && result != null) {
                showTags(result)
            } else {
                showErrorState()
            }
        }))
    }

    /**
     * Turns the message text into a retry button that starts the whole load again.
     */
    private fun showErrorState() {
        ViewUtils.gone(binding.header)
        ViewUtils.visible(binding.nameText)
        binding.nameText.setText(R.string.interest_tag_load_error)
        binding.nameText.setOnClickListener { loadTags() }
    }

    /**
     * Replaces any retry listener with an empty one, so taps during loading cannot start a second
     * request.
     */
    private fun showLoadErrorState() {
        ViewUtils.gone(binding.header)
        ViewUtils.visible(binding.nameText)
        binding.nameText.setText(R.string.interest_tag_loading)
        binding.nameText.setOnClickListener {}
    }

    /**
     * Stores the snapshot that hasUnsavedChanges later compares against, and fills the chosen list
     * from myTags.
     */
    private fun showTags(tags: AllTags) {
        ViewUtils.visible(binding.header)
        ViewUtils.gone(binding.nameText)
        this.tags = tags
        selfTagsAdapter.setItems(tags.myTags ?: emptyList())
        // Tabs are built from the reversed category list. For server categories [A, B, C] the tabs
        // read C, B, A, and the last tab, index 2, is A.
        val categoryTags = tags.categoryTags?.asReversed() ?: emptyList()
        for (entry in categoryTags) {
            val tab = binding.tabs.newTab()
            val tabView = CTextView(this)
            tabView.setTextSize(16.0f)
            tabView.text = entry.type
            tabView.setLines(1)
            tabView.setTextColor(
                    ContextCompat.getColor(
                            tabView.context, R.color.uikit_text_primary))
            tabView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            tabView.gravity = Gravity.CENTER
            tab.customView = tabView
            binding.tabs.addTab(tab)
        }
        // The listener gets the same reversed list, so a tab's position indexes straight into it.
        binding.tabs.addOnTabSelectedListener(CategoryTabListener(categoryTags, this))
        // TabLayout already selects the first tab added, before this listener exists, so the
        // listener never saw that selection. Selecting the last tab here, the server's first
        // category, is what first fills the candidate list.
        binding.tabs.postDelayed({binding.tabs.getTabAt(categoryTags.size - 1)?.select()}, 10L)
    }

    /**
     * Linear scan by id over the chosen list. Candidate rows call it on every bind to decide their
     * selected state.
     */
    fun containsTag(id: Int): Boolean {
        return selfTagsAdapter.items.any { it.id == id }
    }

    /**
     * Caps the chosen list at 10 tags. The added item is a new BasicTag built from the candidate's
     * fields, and the list scrolls to it at the end.
     */
    fun addTag(basicTag: BasicTag, tagType: String) {
        if (selfTagsAdapter.items.size >= 10) {
            AppUtils.showLongToast(BaseApp.instance, R.string.tag_select_reach_max)
        } else {
            EventReporter.getInstance().track(
                    "add_new_tag",
                    JSONObject().apply {
                        put("tag_id", basicTag.id)
                        put("tag_type", tagType)
                    }
            )
            selfTagsAdapter.addItem(BasicTag(basicTag.id, basicTag.tag, basicTag.type))
            binding.gridList.scrollToPosition(selfTagsAdapter.itemCount - 1)
        }
    }

    /**
     * Removal by id is a no-op when the id is absent. The delete event is reported either way.
     */
    fun deleteTag(basicTag: BasicTag, tagType: String) {
        selfTagsAdapter.removeItem(basicTag.id)
        EventReporter.getInstance().track(
                "delete_tag",
                JSONObject().apply {
                    put("tag_id", basicTag.id)
                    put("tag_type", tagType)
                }
        )
        binding.gridList.scrollToPosition(selfTagsAdapter.itemCount - 1)
    }

    /**
     * System back follows the same path as the avatar button: ask about saving only when the
     * chosen list differs from the server's.
     */
    override fun onBackPressed() {
        if (hasUnsavedChanges()) {
            showSaveDialog()
        } else {
            super.onBackPressed()
        }
    }

    private fun showSaveDialog() {
        ConfirmDialog.Builder(this)
                .setConfig {
                    it.title.setText(R.string.edit_tag_want_leave)
                    it.confirm.setText(R.string.all_save_en)
                    ViewUtils.gone(it.close)
                    it.cancel.setText(R.string.abandon_change)
                    ViewUtils.invisible(it.explain)
                }
                .setClickListener { dialog, which ->
                    dialog.dismiss()
                    when (which) {
                        // 1 saves the tags, 2 leaves without saving
                        1 -> {
                            // The loading dialog stays until the update callback returns. The
                            // screen closes only on result 0; on any other result it stays open
                            // with the edits kept.
                            LoadingDialogHelper.show(this)
                            // Sends the ids in on-screen order, the same order hasUnsavedChanges
                            // compares.
                            AccountManager.getInstance().updateTags(
                                    selfTagsAdapter.items.map { it.id },
                                    add(WeakConsumer<Int> {
                                        if (isAlive()) {
                                            LoadingDialogHelper.dismiss(this)
                                            if (it == 0) finish()
                                        }
                                    })
                            )
                        }
                        2 -> finish()
                    }
                }
                .build().show()
    }

    /**
     * Compares by position, so order matters. Server [3, 5] against current [5, 3] has equal
     * sizes, but the zip pairs 5 with 3, so this returns true. Two empty lists return false.
     */
    private fun hasUnsavedChanges(): Boolean {
        val tags = tags ?: return false
        val serverTags = tags.myTags ?: emptyList()
        val currentTags = selfTagsAdapter.items
        return if (currentTags.size != serverTags.size) {
            true
        } else if (currentTags.size == 0) {
             false
        } else {
            currentTags.zip(serverTags).any { it.first.id != it.second.id }
        }
    }

    private fun showCreateTagDialog() {
        // Checks the 10-tag cap before the dialog opens; a successful creation adds its tag
        // without checking again.
        if (selfTagsAdapter.items.size >= 10) {
            AppUtils.showLongToast(BaseApp.instance, R.string.tag_select_reach_max)
        } else {
            EventReporter.getInstance().track("create_my_tag", null)
            val MAX_INPUT_LENGTH = 10
            InputDialog.Builder(this)
                    .setInitCallback {
                        it.title.setText(R.string.create_tag_title_en)
                        // The length filter and the "n/10" counter share MAX_INPUT_LENGTH, so the
                        // counter never shows more than the filter allows.
                        it.input.filters = arrayOf(InputFilter.LengthFilter(MAX_INPUT_LENGTH))
                        it.input.setHint(R.string.create_tag_title_hint)
                        it.input.setLines(1)
                        it.remind.text = String.format(
                                Locale.ENGLISH,
                                "%d/%d",
                                0,
                                MAX_INPUT_LENGTH
                        )
                    }
                    .setTextChangedCallback {
                        val newText = it.input.text.toString()
                        val length = newText.length
                        it.remind.text = String.format(
                                Locale.ENGLISH,
                                "%d/%d",
                                length,
                                MAX_INPUT_LENGTH
                        )
                    }
                    .setResultCallback { dialog, isConfirmed ->
                        dialog.dismiss()
                        if (isConfirmed) {
                            // Input is trimmed, and a blank result closes the dialog silently
                            // without a request.
                            val text = dialog.input.text.toString().trim()
                            if (text.isNotEmpty()) {
                                LoadingDialogHelper.show(this)
                                ApiTool.instance.createTags(text, add(WeakBiConsumer<Int, BasicTag> { code, basicTag ->
                                    if (isAlive()) {
                                        EventReporter.getInstance().track("create_my_tag_check", JSONObject().apply {
                                            put("result", code)
                                        })
                                        LoadingDialogHelper.dismiss(this)
                                        if (code == 0 && basicTag != null) {
                                            // Keeps the local quota in step with the server so the
                                            // create button's check stays current without
                                            // reloading.
                                            tags?.remain = tags!!.remain - 1
                                            selfTagsAdapter.addItem(basicTag)
                                        } else {
                                            // Code 10005 selects the invalid-word message; every
                                            // other failure gets the generic one.
                                            AppUtils.showLongToast(
                                                    BaseApp.instance,
                                                    if (code == 10005)
                                                        R.string.create_tag_invalid_word
                                                    else
                                                        R.string.create_tag_fail
                                            )
                                        }
                                    }
                                }))
                            }
                        }
                    }
                    .create()
                    .show()
        }
    }

    /**
     * Its `items` is the working copy of the user's chosen tags. It is read by containsTag,
     * hasUnsavedChanges and the save call.
     */
    inner class SelfTagsAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val items = ArrayList<BasicTag>()

        /**
         * indexOfFirst returns -1 for an unknown id, which fails the indices check, so nothing is
         * removed or notified.
         */
        fun removeItem(id: Int) {
            val position = items.indexOfFirst { it.id == id }
            if (position in items.indices) {
                items.removeAt(position)
                notifyItemRemoved(position)
            }
        }

        fun addItem(tag: BasicTag) {
            items.add(tag)
            notifyItemInserted(items.size - 1)
        }

        /**
         * Copies into this adapter's own list, so later edits leave tags.myTags untouched for the
         * unsaved-changes comparison.
         */
        fun setItems(tags: List<BasicTag>) {
            items.clear()
            items.addAll(tags)
            notifyDataSetChanged()
        }

        override fun getItemCount() = items.size

        /**
         * The binding comes from the view tag set in onCreateViewHolder. Deleting here also asks
         * the candidate list to rebind that tag so its row loses the selected state, and the event
         * is reported with type "default".
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            val itemBinding = holder.itemView.getTag() as IconTextBinding
            val tag = items[i]
            itemBinding.text.text = tag.tag
            itemBinding.icon.setOnClickListener {
                removeItem(tag.id)
                alterTagsAdapter.refreshTag(tag.id)
                EventReporter.getInstance().track(
                        "delete_tag",
                        JSONObject().apply {
                            put("tag_id", tag.id)
                            put("tag_type", "default")
                        }
                )
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
            val binding = IconTextBinding.inflate(
                    LayoutInflater.from(viewGroup.context),
                    viewGroup,
                    false
            )
            // Keeps the binding on the root view so onBindViewHolder can recover it without a
            // custom holder field.
            binding.root.tag = binding
            return SelfTagViewHolder(binding.root)
        }

        inner class SelfTagViewHolder(linearLayout: LinearLayout): RecyclerView.ViewHolder(linearLayout)
    }

    /**
     * Shows the candidate tags of the selected category. tagType is that category's type, kept for
     * the add and delete events.
     */
    inner class AlterTagsAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val items = ArrayList<BasicTag>()
        var tagType = ""
        fun setData(tags: List<BasicTag>?, tagType: String?) {
            // A null type becomes an empty string and null tags become an empty list, so the
            // adapter always holds a usable list.
            this.tagType = tagType ?: ""
            items.clear()
            items.addAll(tags ?: emptyList())
            notifyDataSetChanged()
        }

        /**
         * Rebinds the row only when the tag belongs to the category currently shown; otherwise it
         * does nothing.
         */
        fun refreshTag(id: Int) {
            val position = items.indexOfFirst { it.id == id }
            if (position in items.indices) {
                notifyItemChanged(position)
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            val tagBinding = holder.itemView.getTag() as LabelRowBinding
            val tag = items[i]
            tagBinding.txVSignal.text = tag.tag

            // Selection is computed at bind time from the chosen list, not stored per row.
            val isSelected = containsTag(tag.id)

            tagBinding.root.isSelected = isSelected
            tagBinding.root.requestLayout()

            // The click uses the isSelected and position captured at this bind. notifyItemChanged
            // then rebinds the row to recompute its state, so a refused add at the 10-tag cap
            // leaves the row unselected.
            tagBinding.root.setOnClickListener {
                if (isSelected) {
                    deleteTag(tag, tagType)
                } else {
                    addTag(tag, tagType)
                }
                notifyItemChanged(i)
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
            val tagBinding = LabelRowBinding.inflate(layoutInflater, viewGroup, false)
            tagBinding.root.tag = tagBinding
            return AlterTagViewHolder(tagBinding.root)
        }

        inner class AlterTagViewHolder(linear: LinearLayout): RecyclerView.ViewHolder(linear)
    }

    /**
     * Switches the candidate list to the selected category and styles the tab text. `list` must be
     * in the same order as the tabs.
     */
    class CategoryTabListener(
        val list: List<CatTag>,
        val context: EditTagActivity
    ): TabLayout.OnTabSelectedListener {
        // With one category the delayed select() only reselects the tab TabLayout already chose.
        override fun onTabReselected(tab: TabLayout.Tab?) = onTabSelected(tab)

        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.also {
                // The tab position is the index into the reversed category list that built the
                // tabs.
                val catTag = list[it.position]
                context.alterTagsAdapter.setData(catTag.tags, catTag.type)
                val textView = it.customView as TextView?
                if (textView != null) {
                    // The selected tab is enlarged to 20sp bold; onTabUnselected restores the 16sp
                    // used when the tab was created.
                    textView.setTextSize(20f)
                    textView.setTypeface(textView.typeface, Typeface.BOLD)
                    textView.requestLayout()
                }
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            val textView = tab?.customView as TextView?
            if (textView != null) {
                textView.setTextSize(16f)
                // Creating a NORMAL variant first is needed because the current typeface is the
                // bold one from onTabSelected; passing it with NORMAL alone would keep it bold.
                textView.setTypeface(Typeface.create(textView.typeface, Typeface.NORMAL), Typeface.NORMAL)
                textView.requestLayout()
            }
        }
    }
}
