/*
 * Shows a full-screen hours:minutes:seconds countdown from the seconds passed in the rem_time
 * extra, and closes itself when the count runs out. start launches it with NEW_TASK and
 * CLEAR_TASK, which clears the task's existing activities. initView finishes at once for zero or
 * less. Otherwise it posts a CountdownTask that redraws six digit views and reposts itself every
 * second through the activity's handler, sharing the remaining seconds through an IntRef.
 */
package com.lorrelix.social.arab.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.base.BaseActivity
import com.lorrelix.social.arab.utils.StatusBarUtils

import kotlin.jvm.internal.Ref

class DowntimeActivity : BaseActivity() {

    companion object {

        @JvmStatic
        fun start(activity: Activity, time: Int) {
            val intent = Intent(activity, DowntimeActivity::class.java).apply {
                putExtra("rem_time", time)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            activity.startActivity(intent)
        }

        @JvmStatic
        fun startFromString(activity: Activity, time: String?) {
            try {
                val s: Int
                if (time != null) {
                    // Null or unparsable text becomes 0, which initView treats as nothing to show
                    // and finishes.
                    s = time.toIntOrNull() ?: 0
                } else {
                    s = 0
                }
                start(activity, s)
            } catch (e: Exception) {

            }

        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setContentFitsSystemWindows(this, false)
        StatusBarUtils.makeStatusBarTransparent(this)
        StatusBarUtils.setStatusBarDarkMode(this, false)

        setContentView(R.layout.activity_downtime)

        val h1 = findViewById<TextView>(R.id.hour1)
        val h2 = findViewById<TextView>(R.id.hour2)
        val m1 = findViewById<TextView>(R.id.minute1)
        val m2 = findViewById<TextView>(R.id.minute2)
        val s1 = findViewById<TextView>(R.id.second1)
        val s2 = findViewById<TextView>(R.id.second2)

        val remTime = Ref.IntRef()
        remTime.element = intent.getIntExtra("rem_time", 0)
        if (remTime.element <= 0) {
            finish()
            return
        }

        handler.post(CountdownTask(remTime, h1!!, h2!!, m1!!, m2!!, s1!!, s2!!, this))
    }

    internal class CountdownTask(
        private val remTime: Ref.IntRef,
        private val h1: TextView,
        private val h2: TextView,
        private val m1: TextView,
        private val m2: TextView,
        private val s1: TextView,
        private val s2: TextView,
        private val act: DowntimeActivity
    ) : Runnable {

        override fun run() {
            // For example, 3725 seconds gives 1 hour, (3725 % 3600) / 60 = 2 minutes and 125 % 60
            // = 5 seconds, shown as 01:02:05. At 100 hours or more, h1 shows more than one digit.
            var data = remTime.element / 3600
            h1.text = "${data / 10}"
            h2.text = "${data % 10}"
            data = (remTime.element % 3600) / 60
            m1.text = "${data / 10}"
            m2.text = "${data % 10}"
            data = (remTime.element % 3600) % 60
            s1.text = "${data / 10}"
            s2.text = "${data % 10}"

            // The counter drops after drawing, so once 1 second is shown it reaches 0 and the
            // activity finishes without ever showing 00:00:00.
            remTime.element -= 1
            if (remTime.element == 0) act.finish()
            else act.handler.postDelayed(this, 1000)
        }
    }
}
