/*
 * Shows the conversation list and its search. Three RowAdapters share one row type: rows holds the
 * main list from the view model, quiets holds the new matches shown horizontally inside the main
 * list's panel row, and found holds search results. The view model's live data feeds rows and
 * quiets, and its state drives the refresh spinner and the retry message. Paging, search and
 * unmatch run as coroutines tied to the view lifecycle, and any change in the unread count redraws
 * both lists.
 */
package com.lorrelix.social.arab.ui.conversation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.EaseManager
import app.chat.MessageUtils
import app.ui.binding.AccountHeaderBinding
import app.ui.binding.ListScreenBinding
import app.ui.binding.RecyclerPanelBinding
import app.ui.binding.RefreshListBinding
import app.ui.binding.SingleTextBinding
import com.bumptech.glide.Glide
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.api.AccountInfo
import com.lorrelix.social.arab.api.LikemeInfo
import com.lorrelix.social.arab.model.ConversationViewModel
import com.lorrelix.social.arab.model.ConversationViewModel.ViewState
import com.lorrelix.social.arab.ui.chat.ChatActivity
import com.lorrelix.social.arab.ui.square.LikeMeActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * The conversations tab of the main screen: the new matches (quiet list) on top, the like-me row,
 * then the chats with their last message and unread count; search, unmatch on a long press, more
 * on reaching the end. A row opens the chat with that user.
 */
@AndroidEntryPoint
class ConversationFragment : Hilt_ConversationFragment() {
    private val model: ConversationViewModel by viewModels()
    /**
     * Replaced on every onCreateView, so the footer and message text always target the current
     * view.
     */
    private lateinit var binding: RefreshListBinding
    private val rows = RowAdapter()
    private val quiets = RowAdapter()
    private val found = RowAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RefreshListBinding.inflate(inflater, container, false)
        val search = ListScreenBinding.inflate(inflater, binding.header, true)
        search.list.layoutManager = LinearLayoutManager(context)
        search.list.adapter = found
        search.actionIcon.setOnClickListener { search(search) }
        // Returning true consumes any editor action, so the keyboard's action key searches.
        search.input.setOnEditorActionListener { _, _, _ -> search(search).let { true } }
        // Closing the search clears the query, the status text and the results.
        search.back.setOnClickListener {
            search.input.setText("")
            search.label.text = ""
            found.submit(emptyList())
        }
        binding.list.layoutManager = LinearLayoutManager(context)
        binding.list.adapter = rows
        // Reaching the end of the main list asks the view model for more conversations; its
        // Boolean result decides the footer text.
        binding.list.addOnScrollListener(loadMore { model.loadMoreConversations() })
        binding.refreshLayout.setOnRefreshListener { model.initOrRetryOrRefresh() }
        binding.message.setOnClickListener { model.initOrRetryOrRefresh() }
        model.getCvList().observe(viewLifecycleOwner) { rows.submit(it) }
        model.getQuietList().observe(viewLifecycleOwner) { quiets.submit(it) }
        model.getState().observe(viewLifecycleOwner) {
            // The spinner shows only while the state is Loading; an Error state shows the retry
            // text, and tapping it reloads.
            binding.refreshLayout.isRefreshing = it == ViewState.Loading
            binding.message.text = if (it is ViewState.Error) getString(R.string.load_error_retry) else ""
        }
        // The counts are read again in onBindViewHolder, so a full redraw of both lists is enough
        // to update the badges.
        EaseManager.getInstance(requireContext()).observeUnreadCount(0).observe(viewLifecycleOwner) {
            rows.notifyDataSetChanged()
            quiets.notifyDataSetChanged()
        }
        return binding.root
    }

    private fun search(search: ListScreenBinding) {
        val key = search.input.text.toString().trim()
        // An empty query sends no request and keeps the earlier results.
        if (key.isEmpty()) return
        viewLifecycleOwner.lifecycleScope.launch {
            val users = model.searchUser(key)
            // A null result means the search failed and an empty list means no match; both show a
            // message and leave the list empty.
            search.label.text = when {
                users == null -> getString(R.string.mcm_load_error)
                users.isEmpty() -> getString(R.string.mcm_load_empty)
                else -> ""
            }
            found.submit(users.orEmpty())
        }
    }

    /** Asks for the next page once the list can't scroll further down. */
    private fun loadMore(load: suspend () -> Boolean) = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(list: RecyclerView, dx: Int, dy: Int) {
            // Skips events that scroll neither down nor right, and skips while the list can still
            // scroll further; for example, dy = 12 at the bottom of a vertical list triggers a
            // load.
            if (dy <= 0 && dx <= 0 || list.canScrollVertically(1) || list.canScrollHorizontally(1)) return
            viewLifecycleOwner.lifecycleScope.launch {
                binding.footer.setText(R.string.loading)
                // The footer shows loading text until the load returns, then clears on success or
                // asks for a retry on failure.
                binding.footer.text = if (load()) "" else getString(R.string.load_fail_retry)
            }
        }
    }

    private fun confirmDelete(user: AccountInfo) {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.cancel_match)
            .setPositiveButton(R.string.delete) { _, _ ->
                viewLifecycleOwner.lifecycleScope.launch {
                    // Only a failure is reported; removing the row is left to the view model's
                    // lists.
                    if (!model.deleteMatch(user.uid)) binding.message.setText(R.string.delete_failed)
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private inner class Row(view: View) : RecyclerView.ViewHolder(view)

    /** Rows of one list: the new-matches panel, the messages title, the like-me row and users. */
    private inner class RowAdapter : RecyclerView.Adapter<Row>() {
        /**
         * Replaced whole on each submit and redrawn in full, with no diffing.
         */
        private var items: List<Any> = emptyList()

        fun submit(list: List<Any>) {
            items = list
            notifyDataSetChanged()
        }

        override fun getItemCount() = items.size

        /**
         * The two header tokens are matched by equality; any other item is a like-me row (2) or a
         * user row (3).
         */
        override fun getItemViewType(position: Int) = when (val item = items[position]) {
            ConversationViewModel.cvHeaderToken -> 0
            ConversationViewModel.quietHeaderToken -> 1
            else -> if (item is LikemeInfo) 2 else 3
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row {
            val inflater = LayoutInflater.from(parent.context)
            return Row(when (viewType) {
                // The panel hosts the quiets adapter, and each panel created adds its own listener
                // that loads more quiets at its right end.
                0 -> RecyclerPanelBinding.inflate(inflater, parent, false).apply {
                    titleView.setText(R.string.new_matches)
                    recyclerView.layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
                    recyclerView.adapter = quiets
                    recyclerView.addOnScrollListener(loadMore { model.loadMoreQuiets() })
                }.root
                1 -> SingleTextBinding.inflate(inflater, parent, false).apply { titleText.setText(R.string.messages) }.root
                else -> AccountHeaderBinding.inflate(inflater, parent, false).root
            })
        }

        override fun onBindViewHolder(holder: Row, position: Int) {
            val item = items[position]
            // The header rows were filled when created, so only like-me and user items are bound
            // here.
            if (item !is AccountInfo && item !is LikemeInfo) return
            val row = AccountHeaderBinding.bind(holder.itemView)
            if (item is LikemeInfo) {
                Glide.with(row.icon).load(item.icon).into(row.icon)
                row.title.text = getString(R.string.count_like_me, item.number.toString())
                row.subtitle.text = ""
                row.memo.text = ""
                // Opens the like-me screen with the count shown in the row.
                row.root.setOnClickListener { LikeMeActivity.start(requireActivity(), item.number) }
                return
            }
            item as AccountInfo
            val ease = EaseManager.getInstance(requireContext())
            val unread = ease.getUnreadCount(item.uid)
            Glide.with(row.icon).load(item.icon).into(row.icon)
            // A non-empty remark is shown instead of the nickname.
            row.title.text = if (item.remark.isNullOrEmpty()) item.nickname else item.remark
            // Previews the message EaseManager returns for this user, or nothing when it returns
            // none.
            row.subtitle.text = ease.getMessage(item.uid)?.let { MessageUtils.getPreviewText(requireContext(), it) } ?: ""
            // The unread badge is shown only for counts above zero.
            row.memo.text = if (unread > 0) unread.toString() else ""
            row.root.setOnClickListener { startActivity(ChatActivity.createIntent(requireContext(), item.uid)) }
            // A long press asks to cancel the match and returns true, so no click follows it.
            row.root.setOnLongClickListener { confirmDelete(item).let { true } }
        }
    }
}
