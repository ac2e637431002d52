/*
 * Shows a list of personal questions the user has not yet answered, with a fixed title row on top.
 * Loading starts in initView through onRefresh, which calls ApiTool.getPersonalQuestions and hands
 * the result to onQuestionsLoaded. That method strips any question whose id is in questionIds
 * before passing the rest to QuestionAdapter. questionIds is filled by the observer on the
 * account's user state, which also prunes rows already in the adapter, so answered questions drop
 * out whichever of the two arrives first. Tapping a row opens AnswerActivity in ADD mode for that
 * question.
 */
package com.lorrelix.social.arab.ui.personal

import account.AccountManager
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.api.ApiTool
import com.lorrelix.social.arab.api.UserQA
import com.lorrelix.social.arab.base.Action2
import com.lorrelix.social.arab.base.BaseActivity
import com.lorrelix.social.arab.utils.AppUtils
import com.lorrelix.social.arab.utils.StatusBarUtils
import kotlin.jvm.JvmStatic
import views.hide
import views.show

class QAListActivity : BaseActivity() {

    companion object {

        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, QAListActivity::class.java))
        }

        enum class Colors(val color: Int) {
            RED(0xFFFF6589.toInt()),
            BLUE(0xFF54A4F8.toInt()),
            SKY(0xFF7D7BF7.toInt()),
            ORANGE(0xFFFCD45D.toInt()),
            CYAN(0xFF13E1DD.toInt());

            companion object {
                /**
                 * Cycles through the five entries: the index modulo the entry count selects one,
                 * so 6 gives BLUE and 5 gives RED. A negative index gives a negative remainder,
                 * which falls into else and yields RED.
                 */
                fun colorForIndex(index: Int): Int {
                    return when (index % Colors.values().size) {
                        1 -> Colors.BLUE
                        2 -> Colors.SKY
                        3 -> Colors.ORANGE
                        4 -> Colors.CYAN
                        else -> Colors.RED
                    }.color
                }
            }
        }

    }

    val adapter by lazy { QuestionAdapter(this) }
    lateinit var refresh: SwipeRefreshLayout
    lateinit var emptyView: TextView
    lateinit var qaListView: RecyclerView

    /**
     * Ids of questions the user has already answered, taken from the user state. It is null until
     * a state with detail arrives, and onQuestionsLoaded filters nothing while it is null or
     * empty.
     */
    private var questionIds: List<Int>? = null

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_question_answer_list)
        StatusBarUtils.setContentFitsSystemWindows(this, true)
        StatusBarUtils.setStatusBarDarkMode(this, true)
        refresh = findViewById(R.id.refresh)
        emptyView = findViewById(R.id.empty_error)
        qaListView = findViewById(R.id.question_list)
        refresh.setOnRefreshListener { onRefreshAction() }
        findViewById<View>(R.id.back)!!.setOnClickListener { onBackClick(it) }
        qaListView.layoutManager = LinearLayoutManager(this)
        qaListView.adapter = adapter
        // The load starts before the user-state observer is registered; filterAnswered in that
        // observer covers answers that arrive after the questions are shown.
        onRefresh()
        AccountManager.getInstance().userStateLiveData.observe(this) { state ->
            onUserInfoChanged(
                state
            )
        }
    }

    private fun onRefreshAction() {
        onRefresh()
    }

    private fun onEmptyViewClick(view: View) {
        onRefresh()
    }

    private fun onQuestionsLoaded(status: Int?, data: List<UserQA>?) {
        // Returns early when isAlive is false, so no views are touched.
        if (!isAlive) return
        val list = data?.toMutableList() ?: mutableListOf()
        refresh.isRefreshing = false
        // A status of 0 means success; pull-to-refresh is then switched off, and onRefresh
        // switches it back on.
        if (status == 0) {
            refresh.isEnabled = false
        }
        if (status == 0) {
            val ids = questionIds
            if (!ids.isNullOrEmpty()) {
                // 过滤掉已经答过的question
                list.removeAll {
                    ids.contains(it.id)
                }
            }
            // When every loaded question was already answered, the message says so, and
            // addQuestions is not called, so the adapter keeps any rows it already had.
            if (list.size > 0) {
                adapter.addQuestions(list)
                emptyView.hide()
            } else {
                emptyView.show()
                emptyView.setText(R.string.all_question_answered)
            }
        } else {
            // Any non-zero or null status shows the retry message and makes the empty view
            // clickable, and a click calls onRefresh again.
            emptyView.visibility = View.VISIBLE
            emptyView.setText(R.string.load_fail_retry)
            emptyView.setOnClickListener { onEmptyViewClick(it) }
        }
    }

    /**
     * 更新用户信息
     */
    private fun onUserInfoChanged(state: AccountManager.UserState?) {
        // States without detail are ignored, leaving questionIds as it was.
        val detail = state?.detail ?: return
        val list = detail.qaList
        // A detail with no qaList sets an empty list, which both filters treat as nothing to
        // remove.
        questionIds = list?.map { it.id } ?: emptyList()
        adapter.filterAnswered(questionIds)
    }

    fun onRefresh() {
        refresh.apply {
            // Shows the spinner for loads not started by a pull, and re-enables the layout because
            // a successful load disables it.
            if (!isRefreshing) isRefreshing = true
            isEnabled = true
        }
        // The retry click is removed so taps during the request cannot start a second load.
        emptyView.setOnClickListener(null)
        ApiTool.getPersonalQuestions(add(Action2<Int?, List<UserQA>?> { ret, qs -> onQuestionsLoaded(ret, qs) }))
    }

    @SensorsDataInstrumented
    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Position 0 is always the title row and questions occupy positions 1 to size, so a question's
     * index is its adapter position minus one.
     */
    inner class QuestionAdapter(activity: Activity) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val questions = mutableListOf<UserQA>()
        private val inflater = LayoutInflater.from(activity)


        /**
         * 根据已经回答的情况来过滤
         */
        fun filterAnswered(answeredIds: List<Int>?) {
            // Does nothing for null or empty ids or before any questions are loaded;
            // notifyDataSetChanged runs only if at least one row was removed.
            if (answeredIds.isNullOrEmpty()) return
            if (questions.isEmpty()) return
            val removed = questions.removeAll { it.id in answeredIds }
            if (removed) {
                notifyDataSetChanged()
            }
        }

        fun addQuestions(questions: List<UserQA>) {
            if (questions.isEmpty()) return
            // Replaces the current rows rather than appending; an empty input keeps the old rows.
            this.questions.clear()
            this.questions.addAll(questions)
            notifyItemRangeInserted(1, this.questions.size)
        }

        override fun getItemCount(): Int {
            return 1 + questions.size
        }

        override fun getItemViewType(position: Int): Int {
            // View type 1 is the title and 0 a question, matching the checks in
            // onCreateViewHolder.
            return if (position == 0) 1 else 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The title holder has nothing to bind.
            if (holder is QuestionViewHolder) {
                val qa = questions[position - 1]
                holder.bind(qa)
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val holder: RecyclerView.ViewHolder = if (viewType == 0) {
                val view = inflater.inflate(R.layout.item_qa_list, parent, false)
                QuestionViewHolder(view)
            } else {
                val view = inflater.inflate(R.layout.item_qa_list_title, parent, false)
                TitleViewHolder(view)
            }
            return holder
        }
    }

    inner class QuestionViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {


        val questionView: TextView = view.findViewById(R.id.question)!!
        val answerView: TextView = view.findViewById(R.id.answer)!!

        /**
         * Lets a click know which question the row shows; before bind runs it is null and a click
         * does nothing.
         */
        private var boundQa: UserQA? = null

        init {
            itemView.setOnClickListener { onItemClick(it) }
        }

        @SensorsDataInstrumented
        private fun onItemClick(view: View) {
            boundQa?.let {
                AnswerActivity.start(this@QAListActivity, it, AnswerActivity.Mode.ADD)
            }
        }

        fun bind(qa: UserQA) {
            boundQa = qa
            answerView.text = qa.tips
            questionView.text = qa.question
            val context = itemView.context
            // The radius is 30dp in pixels; in the array below each corner takes an x,y pair,
            // starting at the top-left, which stays square.
            val radius = AppUtils.dp2px(context, 30f) * 1.0f
            val background = GradientDrawable().apply {
                cornerRadii = floatArrayOf(
                    0f, 0f, // 左上
                    radius, radius, // 右上
                    radius, radius, // 右下
                    radius, radius // 左下
                )
                // The colour follows the question id rather than the position, so a row keeps its
                // colour when others are filtered out; id 7 gives 7 % 5 = 2, which is SKY.
                setColor(Companion.Colors.colorForIndex(qa.id))
                shape = GradientDrawable.RECTANGLE
            }
            itemView.background = background
        }
    }

    inner class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
