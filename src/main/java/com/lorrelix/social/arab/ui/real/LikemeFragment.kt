/*
 * Shows a two-column grid of people who liked the user, paged from ApiTool.loadLikeMePeople ten
 * rows at a time. Pages flow from loadMore through onDataLoaded into VoiceAdapter, and binding the
 * last row asks for the next page. Each card can be swiped left or right, or opened as a profile
 * whose result returns through onActivityResult, and both paths answer through applyLike. A switch
 * toggles a like state through VoiceManager and reloads the list when a state comes back. Every
 * uid bound on screen is collected and sent to ApiTool.watchLikeList when the fragment is
 * destroyed.
 */
package com.lorrelix.social.arab.ui.real

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.PointF
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.arab.widget.LoadingDialogHelper
import app.ui.dialog.AccountIconDialog
import account.EventReporter
import com.bumptech.glide.Glide
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.api.AccountInfo
import com.lorrelix.social.arab.api.ApiTool
import com.lorrelix.social.arab.api.RealState
import com.lorrelix.social.arab.api.VoiceData
import com.lorrelix.social.arab.base.Action1
import com.lorrelix.social.arab.base.Action2
import com.lorrelix.social.arab.base.BaseActivity
import com.lorrelix.social.arab.base.BaseApp
import com.lorrelix.social.arab.base.BaseFragment
import com.lorrelix.social.arab.manager.VoiceManager
import com.lorrelix.social.arab.model.ConversationViewModel
import com.lorrelix.social.arab.ui.personal.PersonalActivity
import com.lorrelix.social.arab.utils.AppUtils2
import com.lorrelix.social.arab.widgets.RTLGridLayoutManager
import views.ViewUtils
import kotlin.jvm.JvmStatic
import kotlin.math.abs

class LikemeFragment : BaseFragment() {

    private lateinit var title: TextView
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private lateinit var switcher: Switch
    private lateinit var errorLabel: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var refresh: SwipeRefreshLayout

    /**
     * Row offset sent with each page request; reload sets it back to zero.
     */
    private var loadOffset: Int = 0
    /**
     * Keeps one page request in flight at a time: loadMore and reload both do nothing while it is
     * true, and onDataLoaded clears it before anything else.
     */
    private var loading: Boolean = false

    private lateinit var adapter: VoiceAdapter
    /**
     * Filled by ItemHolder.bind with the uid of every bound row; being a set, rebinding the same
     * row while scrolling adds it only once.
     */
    private val likedUserIds = mutableSetOf<Int>()
    /**
     * Starts from the fragment arguments and drops by one for each answer given through applyLike.
     */
    private var likeCount: Int = 0

    fun onBackClick(view: View) {
        val activity = activity
        if (activity != null) {
            activity.finish()
        }
    }

    /**
     * A non-empty success appends the page. An empty or failed result changes nothing while rows
     * are shown, and only shows the error label when the grid is empty: code 0 gives
     * all_people_browsed, any other code gives fetch_likeme_people_failed, and tapping the label
     * reloads.
     */
    private fun onDataLoaded(code: Int?, data: List<VoiceData>?) {
        loading = false
        // Returns before touching views, but after loading is cleared, so a later reload is not
        // blocked.
        if (!isFragmentVisible()) {
            return
        }
        refresh.isRefreshing = false
        if (code == 0 && data != null && data.isNotEmpty()) {
            // The offset advances by the rows actually added, not by COUNT; a skipped page is asked again.
            if (adapter.addData(data)) loadOffset += data.size
            refresh.isEnabled = false
        } else {
            if (adapter.itemCount == 0) {
                // 加载失败或没有更多数据了
                refresh.isEnabled = true
                ViewUtils.visible(errorLabel)
                val message = if (code == 0) {
                    R.string.all_people_browsed
                } else {
                    R.string.fetch_likeme_people_failed
                }
                errorLabel.setText(message)
                errorLabel.setOnClickListener { reload() }
            }
        }
    }

    /**
     * Only code 0 adds the user through addToQuietsStatic, but the dialog opens for any returned
     * user while the fragment is visible.
     */
    private fun onLikeResult(code: Int?, user: AccountInfo?) {
        if (code == 0 && user != null) {
            ConversationViewModel.addToQuietsStatic(user)
        }
        if (isFragmentVisible() && user != null) {
            AccountIconDialog(requireActivity(), user)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts the first page as soon as the views exist.
        reload()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventReporter.getInstance().trackWhoLikesMeV2()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reports how many distinct uids were bound before sending them.
        EventReporter.getInstance().trackExitWhoLikesMe(likedUserIds.size)
        val ids = likedUserIds.toList()
        if (ids.isNotEmpty()) {
            ApiTool.watchLikeList(ids)
        }
    }

    /**
     * The count, title and card change locally before the request's result arrives, so the
     * callback only feeds onLikeResult. If no row has this id, removeByUid leaves the list as it
     * is.
     */
    private fun applyLike(id: Int, like: Boolean) {
        likeCount--
        updateTitle()
        EventReporter.getInstance().trackAnswerWhoLikesMe(id, like)
        ApiTool.doLikeLikeMePeople(id, like) { code, user ->
            onLikeResult(code, user)
        }
        adapter.removeByUid(id)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 119 is the request code used in onItemClick; the profile sends back "like" or "dislike"
        // with a user_id, and a zero user_id or any other action is ignored.
        if (requestCode == 119 && resultCode == Activity.RESULT_OK && data != null) {
            val action = data.getStringExtra("action")
            val userId = data.getIntExtra("user_id", 0)
            if (userId != 0) {
                when (action) {
                    "like" -> applyLike(userId, true)
                    "dislike" -> applyLike(userId, false)
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun updateTitle() {
        // For example, a count of 120 shows more_like_me, while 5 is formatted into count_like_me.
        val text = if (likeCount > 99) {
            getString(R.string.more_like_me)
        } else {
            getString(R.string.count_like_me, likeCount)
        }
        title.text = text
    }

    private fun loadMore() {
        if (!loading) {
            loading = true
            // Asks for COUNT rows starting at loadOffset; after two full pages the offset is 20.
            ApiTool.loadLikeMePeople(COUNT, loadOffset, add(Action2<Int, List<VoiceData>> { ret, data ->
                onDataLoaded(ret, data)
            }))
        }
    }

    private fun reload() {
        if (!loading) {
            refresh.isEnabled = true
            // A pull gesture has already started the spinner, so it is only switched on for other
            // callers.
            if (!refresh.isRefreshing) {
                refresh.isRefreshing = true
            }
            loadOffset = 0
            // Clearing first makes the new first page insert at position 0.
            adapter.clear()
            ViewUtils.gone(errorLabel)
            loadMore()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_same_likeme, container, false)
        title = root.findViewById(R.id.title)
        errorLabel = root.findViewById(R.id.error_label)
        val bundle = arguments
        // The count comes from create(); with no arguments it is 0.
        likeCount = bundle?.getInt(KEY_LIKEME_COUNT) ?: 0
        updateTitle()
        root.findViewById<View>(R.id.back).setOnClickListener {
            onBackClick(it)
        }
        refresh = root.findViewById(R.id.refresh)
        refresh.setOnRefreshListener {
            reload()
        }
        recyclerView = root.findViewById(R.id.recycler_view)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = RTLGridLayoutManager(recyclerView.context, 2)
        adapter = VoiceAdapter(inflater)
        recyclerView.adapter = adapter
        // Sets the switch from the stored state; a null result leaves the switch as it is.
        VoiceManager.loadLikeState(add(Action1<RealState> {
            if (it != null) {
                updateState(it)
            }
        }))
        switcher = root.findViewById(R.id.switch_real)
        switcher.setOnClickListener {
            onSwitchClick(it)
        }
        return root
    }

    /**
     * The loading dialog is dismissed even when the fragment is no longer visible. A non-null
     * state reloads the list from offset zero.
     */
    private fun onSwitchStateResult(state: RealState?) {
        if (isFragmentVisible()) {
            updateState(state)
            if (state != null) {
                reload()
            }
        }
        LoadingDialogHelper.dismiss(activity)
    }

    /**
     * The switch has already toggled itself before its click listener runs, so a null state flips
     * it back and undoes the click.
     */
    private fun updateState(state: RealState?) {
        if (isFragmentVisible()) {
            val value = state?.enable ?: !switcher.isChecked
            switcher.isChecked = value
        }
    }

    /**
     * Sends the switch's new, already toggled value.
     */
    fun onSwitchClick(view: View) {
        if (activity is BaseActivity) {
            LoadingDialogHelper.show(requireActivity())
        }
        (activity as BaseActivity).apply {
            VoiceManager.fetchLikeState(this, switcher.isChecked, this@LikemeFragment.add(Action1<RealState> {
                onSwitchStateResult(it)
            }))
        }
    }

    private inner class VoiceAdapter(private val inflater: LayoutInflater) : RecyclerView.Adapter<ItemHolder>() {
        private val items = mutableListOf<VoiceData>()
        /**
         * Returns false when the page is empty or the RecyclerView is computing a layout, since a
         * notify call during layout throws. The caller then leaves loadOffset unchanged.
         */
        fun addData(data: List<VoiceData>): Boolean {
            if (data.isNotEmpty() && !recyclerView.isComputingLayout) {
                val position = items.size
                items.addAll(data)
                notifyItemRangeInserted(position, data.size)
                return true
            }
            return false
        }

        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            holder.bind(items[position])
            // Each time the last row is bound, another page is requested; repeats while a request
            // runs are dropped by the loading flag.
            if (position == itemCount - 1 && itemCount > 0) {
                loadMore()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
            val view = inflater.inflate(2131558517, parent, false)
            return ItemHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        fun clear() {
            items.clear()
            // The whole list is dropped, so no finer notification applies.
            notifyDataSetChanged()
        }

        fun removeByUid(id: Int) {
            // Only the first row with this uid is removed.
            val position = items.indexOfFirst { it.uid == id }
            if (position in items.indices) {
                items.removeAt(position)
                notifyItemRemoved(position)
            }
        }
    }

    private inner class ItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private var voice: VoiceData? = null
        private var placeholderRes = 0
        private val nameView = item.findViewById<TextView>(R.id.name)
        private val avatarView = item.findViewById<ImageView>(R.id.image)
        private val countryView: ImageView = item.findViewById(R.id.country)
        private val newFlagView: TextView = item.findViewById(R.id.new_flag)
        private val vipFlagView: ImageView = item.findViewById(R.id.vip_flag)
        private val dislikeView: ImageView = item.findViewById(R.id.dislike)
        private val matchView: ImageView = item.findViewById(R.id.match)
        private val touchListener: SwipeTouchListener

        init {
            item.setOnClickListener {
                onItemClick(it)
            }
            val parent: RecyclerView = recyclerView
            // Offsets range from -1 to 1, and each icon reaches full alpha at 0.3: an offset of
            // -0.15 gives the dislike icon 0.5 and the match icon 0. A direction of 0 or less
            // counts as a dislike, and a holder with no data answers for uid 0.
            touchListener = SwipeTouchListener(item, parent, { offset ->
                dislikeView.alpha = if (offset < 0) -offset / 0.3f else 0f
                matchView.alpha = if (offset > 0) offset / 0.3f else 0f
            }, { value ->
                val dislike = value <= 0
                applyLike(voice?.uid ?: 0, !dislike)
            })
            item.setOnTouchListener(touchListener)
        }

        private fun onItemClick(view: View) {
            // The swipe flag is shared by all cards, so a tap is ignored while any card is being
            // dragged.
            if (!SwipeTouchListener.isSwiping) {
                voice?.let {
                    val intent = PersonalActivity.buildIntent(requireActivity(), it.uid, true)
                    startActivityForResult(intent, 119)
                    EventReporter.getInstance().trackWhoLikesPhotoClick(it.uid)
                }
            }
        }

        fun bind(data: VoiceData) {
            voice = data
            likedUserIds.add(data.uid)
            // Holders are recycled, and a finished swipe leaves the view disabled and moved, so
            // every bind restores it.
            touchListener.reset()
            // The placeholder is chosen again on every bind from the row's sex.
            placeholderRes = AppUtils2.randomPlaceholderRes(data.sex)
            if (TextUtils.isEmpty(data.photo)) {
                avatarView.setImageResource(placeholderRes)
            } else {
                Glide.with(itemView)
                        .load(data.photo)
                        .placeholder(placeholderRes)
                        .into(avatarView)
            }
            nameView.text = BaseApp.instance.getString(R.string.nick_age,
                    AppUtils2.getAge(data.birthday), data.nickname?.trim())
            newFlagView.visibility = if (data.isNew) View.VISIBLE else View.GONE
            vipFlagView.visibility = if (data.isReal) View.VISIBLE else View.GONE
            // set country
            AppUtils2.setImageByName(data.country, countryView)
        }
    }

    /**
     * Drags one card sideways and reports its progress and outcome. The companion's activeViewId
     * is shared by all instances, so only one card, identified by its view's hashCode, can be
     * dragged at a time.
     */
    private class SwipeTouchListener(
            item: View,
            parent: ViewGroup,
            progressCallback: (Float) -> Unit,
            removeCallback: (Int) -> Unit
    ) : View.OnTouchListener {
        private val swipedView = item
        private val parent: ViewGroup = parent
        private val downPoint = PointF()
        /**
         * Raw x of the first move after this card is captured; zero means it is not set yet.
         */
        private var startX: Float = 0f
        /**
         * Drag distance scaled to the range -1 to 1 by moveBy.
         */
        private var offsetX: Float = 0f
        private val removeCallback: (Int) -> Unit = removeCallback
        private val progressCallback: (Float) -> Unit = progressCallback

        fun reset() {
            swipedView.isEnabled = true
            swipedView.rotation = 0f
            swipedView.translationX = 0f
            swipedView.translationZ = 0f
        }

        /**
         * The view is disabled first so it ignores further touches. Past 0.3 either way the remove
         * callback fires and the view stays disabled until bind resets it; otherwise reset puts it
         * back. The shared capture is then released and the parent may intercept again.
         */
        private fun finishSwipe() {
            swipedView.isEnabled = false
            // An offset of exactly 0 counts as -1, but it is below 0.3 in size, so it only resets.
            val direction = if (offsetX > 0) 1 else -1
            if (abs(offsetX) > 0.3f) {
                removeCallback.invoke(direction)
            } else {
                reset()
            }
            startX = 0f
            offsetX = 0f
            activeViewId = 0
            parent.requestDisallowInterceptTouchEvent(false)
            progressCallback.invoke(0f)
        }

        private val viewId: Int
            get() = swipedView.hashCode()

        private fun moveBy(offset: Float) {
            // The drag is clamped to half the width. With a width of 400 and a 150 px drag: total
            // is 200, offsetX is 0.75, rotation is 11.25 degrees and translation is 150.
            val total = (swipedView.width / 2f)
            val progress = offset.coerceIn(-total, total)
            offsetX = progress / total
            swipedView.rotation = offsetX * 15f
            swipedView.translationX = offsetX * total
            progressCallback.invoke(offsetX)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            if (!swipedView.isEnabled) {
                return false
            }
            if (event == null) {
                return false
            }
            // With no card captured, down stores the start point. A move that is wider than it is
            // tall captures this card, lifts it above the others and stops the RecyclerView from
            // taking the gesture. An up with no capture counts as a click.
            if (activeViewId == 0) {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downPoint.set(event.rawX, event.rawY)
                        return true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val offsetX = downPoint.x - event.rawX
                        val offsetY = downPoint.y - event.rawY
                        if (abs(offsetX) > abs(offsetY)) {
                            // move in x
                            activeViewId = viewId
                            swipedView.translationZ = 100f
                            parent.requestDisallowInterceptTouchEvent(true)
                        }
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        swipedView.performClick()
                        return true
                    }
                }
            } else if (activeViewId == viewId) {
                // For the captured card, the first move only records startX, so the drag is
                // measured from where it was captured, not from the down point. Up or cancel ends
                // the swipe and falls through to return false.
                when (event.action) {
                    MotionEvent.ACTION_MOVE -> {
                        if (startX == 0f) {
                            startX = event.rawX
                        } else {
                            moveBy(event.rawX - startX)
                        }
                        return true
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        finishSwipe()
                    }
                }
            }
            // Reached by touches on other cards while one is captured, and by actions not handled
            // above.
            return false
        }

        companion object {

            /**
             * Zero means no card is captured; otherwise it holds the hashCode of the captured
             * card's view.
             */
            private var activeViewId = 0

            val isSwiping: Boolean
                get() = activeViewId != 0
        }
    }

    companion object {
        private const val COUNT = 10
        private const val KEY_LIKEME_COUNT = "likeme_count"

        /**
         * Stores the starting count in the arguments, where onCreateView reads it under
         * KEY_LIKEME_COUNT.
         */
        @JvmStatic
        fun create(count: Int): LikemeFragment {
            val fragment = LikemeFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_LIKEME_COUNT, count)
            fragment.arguments = bundle
            return fragment
        }
    }
}
