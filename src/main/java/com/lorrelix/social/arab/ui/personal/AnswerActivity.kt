/*
 * Lets the user add or edit the answer to one profile question, and decides on leaving whether to
 * finish, save, delete or ask first. onInitialize reads the question and mode from the intent,
 * fills the views and keeps a remaining-characters counter live. Back, cancel and save all go
 * through handleExit, which picks a dialog or a direct action from the mode and the trimmed text.
 * saveAnswer and deleteAnswer show a loading dialog, call AccountManager, and finish only when the
 * callback returns 0.
 */
package com.lorrelix.social.arab.ui.personal

import account.AccountManager
import account.EventReporter
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.api.UserQA
import com.lorrelix.social.arab.base.BaseActivity
import com.lorrelix.social.arab.base.WeakConsumer
import com.lorrelix.social.arab.utils.AppUtils
import com.lorrelix.social.arab.utils.StatusBarUtils
import kotlin.jvm.JvmStatic
import app.listeners.TextWatcherAdapter
import views.hideIfEmpty
import app.arab.widget.ConfirmDialog
import app.arab.widget.LoadingDialogHelper

class AnswerActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set in onInitialize from the intent extras; every later method reads these lateinit fields,
     * so none may run before it.
     */
    private lateinit var initData: UserQA
    private lateinit var mode: Mode
    private lateinit var tips: TextView
    private lateinit var question: TextView
    private lateinit var answer: EditText

    companion object {

        /**
         * Both extras are required: onInitialize dereferences the question with !! and casts the
         * mode, failing if either is missing.
         */
        @JvmStatic
        fun start(context: Context, qa: UserQA, mode: Mode) {
            val intent = Intent(context, AnswerActivity::class.java)
            intent.putExtra("extra_mode", mode)
            intent.putExtra("extra_qa", qa)
            context.startActivity(intent)
        }
    }

    class CountWatcher(private val view: TextView) : TextWatcherAdapter() {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Counts down from 50 using the trimmed length, so padding spaces don't count; 53
            // trimmed characters show -3.
            view.text = (50 - s.toString().trim().length).toString()
        }
    }

    enum class Mode {
        ADD,
        EDIT
    }

    override fun onInitialize(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_answer)
        StatusBarUtils.setContentFitsSystemWindows(this, true)
        StatusBarUtils.setStatusBarDarkMode(this, true)
        val intent = intent
        initData = intent.getParcelableExtra("extra_qa")!!
        mode = intent.getSerializableExtra("extra_mode") as Mode
        tips = findViewById(R.id.tips)
        answer = findViewById(R.id.answer)
        question = findViewById(R.id.question)

        val cornerRadius = AppUtils.dp2px(this, 30f).toFloat()
        val background = findViewById<View>(R.id.background_view)!!

        val drawable = GradientDrawable()
        // GradientDrawable radii go in x,y pairs clockwise from the top-left, so only the top-left
        // corner stays square.
        drawable.setCornerRadii(floatArrayOf(0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius))

        // The card color comes from QAListActivity's Colors for this question id.
        val colors = QAListActivity.Companion.Colors.colorForIndex(initData.id)
        drawable.setColor(colors)
        drawable.shape = GradientDrawable.RECTANGLE
        background.background = drawable

        tips.text = initData.tips
        question.text = initData.question
        answer.setText(initData.answer)
        val countView = findViewById<TextView>(R.id.count)!!
        // Sets the counter for the prefilled answer at once, since the watcher only fires on later
        // edits.
        countView.text = (50 - answer.text.trim().length).toString()
        answer.addTextChangedListener(CountWatcher(countView))

        findViewById<View>(R.id.cancel)!!.setOnClickListener(this)
        findViewById<View>(R.id.save)!!.setOnClickListener(this)
    }

    private fun deleteOrQuit() {
        ConfirmDialog.Builder(this)
            .setConfig { d ->
                d.title.setText(R.string.quit_answer)
                d.explain.hideIfEmpty()
                d.confirm.setText(R.string.quit_confirm)
                d.cancel.setText(R.string.cancel)
            }
            .setClickListener { d, r ->
                d.dismiss()
                // Result 1 deletes the stored answer and 2 leaves without changes; any other
                // result only closes the dialog.
                when (r) {
                    1 -> {
                        deleteAnswer()
                    }
                    2 -> {
                        finish()
                    }
                }
            }
            .build()
            .show()
    }

    private fun deleteAnswer() {
        LoadingDialogHelper.show(this)
        AccountManager.getInstance().deleteTag(initData.id, add(WeakConsumer<Int?> { integer ->
            if (isAlive()) {
                LoadingDialogHelper.dismiss(this)
                if (integer == 0) {
                    finish()
                }
            }
        }))
    }

    private fun saveConfirmIfNeed(showConfirm: Boolean, ans: String) {
        // Save passes false and skips the prompt; back and cancel pass true and ask before saving
        // a changed answer.
        if (!showConfirm) {
            saveAnswer(ans)
            return
        }
        ConfirmDialog.Builder(this)
            .setConfig { d ->
                d.title.setText(R.string.confirm_save)
                d.confirm.setText(R.string.quit_confirm)
                d.cancel.setText(R.string.cancel)
                d.explain.hideIfEmpty()
            }
            .setClickListener { d, r ->
                d.dismiss()
                when (r) {
                    1 -> {
                        saveAnswer(ans)
                    }
                    2 -> {
                        finish()
                    }
                }
            }
            .build()
            .show()
    }

    private fun handleExit(v: View?, showConfirm: Boolean) {
        // The text is compared after trimming, so an answer of only spaces counts as empty.
        val answer = answer.text.toString().trim()
        when (mode) {
            // 输入为空，不修改，提示停止回答
            // 用户没有输入答案，如果点了"保存"，则提醒用户取消回答
            Mode.ADD -> {
                if (answer.isEmpty()) {
                    // v is null for a back press, which here behaves like cancel.
                    when (v?.id) {
                        null, R.id.cancel -> {
                            finish()
                        }
                        R.id.save -> {
                            AppUtils.showLongToast(this, R.string.quit_add_answer)
                        }
                    }
                    return
                }
            }
            Mode.EDIT -> {
                // 输入为空，不修改，提示是否删除
                if (answer.isEmpty()) {
                    deleteOrQuit()
                    return
                } else if (answer == initData.answer) {
                    if (v?.id == R.id.cancel) {
                        deleteOrQuit()
                        return
                    } else {
                        finish()
                        return
                    }
                }
            }
        }
        // 有输入答案并且不同于原来的答案
        saveConfirmIfNeed(showConfirm, answer)
    }

    private fun saveAnswer(answer: String) {
        LoadingDialogHelper.show(this)
        AccountManager.getInstance().submitQaAnswer(initData.id, answer, add(WeakConsumer<Int?> { result ->
            if (isAlive()) {
                LoadingDialogHelper.dismiss(this)
                // Only result 0 finishes and records the edit event; otherwise the user stays with
                // their text once the loading dialog closes.
                if (result == 0) {
                    finish()
                    EventReporter.getInstance().trackEditQuestion(initData.id)
                }
            }
        }))
    }

    override fun onBackPressed() {
        handleExit(null, true)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cancel -> {
                handleExit(v, true)
            }
            R.id.save -> {
                handleExit(v, false)
            }
        }
    }
}
