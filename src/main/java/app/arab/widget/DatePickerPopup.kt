/*
 * Shows a popup with three linked wheels for year, month and day, and records the picked date when
 * the title is tapped. The year wheel holds the last 100 years. The chosen year decides how many
 * months are listed, and year plus month decide how many days are listed, so no date after today
 * can be picked. Each wheel reads the selection of the wheels before it, so setup and the
 * listeners always refresh them in year, month, day order.
 */
package app.arab.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.WheelPickerBinding
import app.wheel.WheelItem
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.base.BasePopupWindow
import com.lorrelix.social.arab.utils.AppUtils
import com.zyyoona7.wheel.WheelView
import java.util.Calendar

class DatePickerPopup(private val context: Context) : BasePopupWindow(context) {
    private val binding: WheelPickerBinding
    /**
     * Null until a pick is confirmed. Calendar.set(y, m, d) leaves the hour and minute fields at
     * the moment confirm ran.
     */
    var selectedDate: Calendar? = null
        private set
    private fun styleWheel(context: Context, wheel: WheelView<*>) {
        wheel.setTextSize(AppUtils.dp2px(context, 24F).toFloat(), false)
        wheel.setTypeface(Typeface.DEFAULT, true)
        wheel.selectedItemTextColor = -12434878
        wheel.normalItemTextColor = -2039584
        wheel.isAutoFitTextSize = true
        wheel.isCurved = false
        wheel.isCyclic = true
        wheel.setLineSpacing(8F, true)
    }

    private fun populateYears(context: Context) {
        val calendar = Calendar.getInstance()
        val currentYear = calendar.get(Calendar.YEAR)
        val years: MutableList<Date> = ArrayList()
        for (i in 0..99) {
            val year = currentYear - i
            years.add(Date(year, context.getString(R.string.format_year, year)))
        }
        binding.year.data = years
        // The list runs newest first, so index currentYear - 2000 holds year 2000: in 2024, index
        // 24 is 2000.
        binding.year.selectedItemPosition = currentYear - 2000
    }

    private fun updateMonths(context: Context) {
        val selectedYear  = binding.year.selectedItemData as Date?
        val calendar = Calendar.getInstance()
        val currentYear = calendar[Calendar.YEAR]
        val currentMonth = calendar[Calendar.MONTH]
        // Calendar.MONTH is zero-based, so in the current year the list stops at this month: in
        // June (MONTH 5) maxMonth is 6, giving entries 0..5 labelled 1..6.
        val maxMonth = if (selectedYear != null && selectedYear.date >= currentYear) {
            currentMonth + 1
        } else {
            12
        }
        val months: MutableList<Date> = ArrayList()
        for (i in 0 until maxMonth) {
            months.add(Date(i, context.getString(R.string.format_month, i + 1)))
        }
        val selectedMonth = binding.month.selectedItemData as Date?
        binding.month.data = months
        if (selectedMonth == null) {
            binding.month.selectedItemPosition = 0
        }
    }

    private fun updateDays(context: Context) {
        val selectedYear  = binding.year.selectedItemData as Date?
        val selectedMonth  = binding.month.selectedItemData as Date? ?: return

        if (selectedYear == null) return

        val calendar = Calendar.getInstance()
        calendar.set(selectedYear.date, selectedMonth.date, 1)
        // Day 1 is set first so the month cannot roll over before its length is read; February
        // 2024 gives 29.
        var maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        val currentCanlendar = Calendar.getInstance()
        val currentDay = currentCanlendar[Calendar.DAY_OF_MONTH]
        if (selectedYear.date == currentCanlendar[Calendar.YEAR] && selectedMonth.date == currentCanlendar[Calendar.MONTH]) {
            maxDay = currentDay
        }
        // If the day count is unchanged, the list is kept as it is and the current selection
        // stays.
        val days = binding.day.data
        val selectedDay = binding.day.selectedItemData as Date?
        if (days != null && days.size == maxDay) return
        val newDays: MutableList<Date> = ArrayList()
        for (i in 0 until maxDay) {
            newDays.add(Date(i +  1, context.getString(R.string.format_day, i + 1)))
        }
        binding.day.data = newDays
        // A previous day that still fits keeps its place, since day d sits at index d - 1. A day
        // past the new end, such as 31 after moving to April, falls back to day 1.
        if (selectedDay == null || selectedDay.date > maxDay) {
            binding.day.selectedItemPosition = 0
        } else {
            binding.day.selectedItemPosition = selectedDay.date - 1
        }
    }

    /**
     * The binding must exist before the wheels are styled and filled, and the fill order matters
     * because each step reads the wheel before it.
     */
    init {
        isFocusable = true
        animationStyle = R.style.PopupAnimation
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        binding = WheelPickerBinding.inflate(LayoutInflater.from(context), null, false)
        contentView = binding.getRoot()
        binding.titleView.setOnClickListener { confirm() }
        styleWheel(context, binding.day)
        styleWheel(context, binding.year)
        styleWheel(context, binding.month)
        populateYears(context)
        updateMonths(context)
        updateDays(context)
        // A year change can shrink or grow the month list, which changes the day count, so months
        // are refreshed before days.
        binding.year.setOnItemSelectedListener { view: WheelView<*>?, data: Any?, position: Int -> updateMonths(context); updateDays(context) }
        binding.month.setOnItemSelectedListener { view: WheelView<*>?, data: Any?, position: Int ->  updateDays(context)}

    }
    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        // Cleared on every show, so closing without confirming leaves null rather than an earlier
        // pick.
        selectedDate = null
        super.showAtLocation(parent, gravity, x, y)
    }
    /**
     * Does nothing unless all three wheels have a selection. Otherwise it builds the Calendar from
     * the year, zero-based month and day, then closes the popup.
     */
    private fun confirm() {
        val year = binding.year.selectedItemData as Date?
        val month = binding.month.selectedItemData as Date?
        val day = binding.day.selectedItemData as Date?
        if (year != null && month != null && day != null) {
            selectedDate = Calendar.getInstance()
            selectedDate!!.set(year.date, month.date, day.date)
            dismiss()
        }
    }

    /**
     * date is the year, the zero-based month or the one-based day, depending on the wheel; name is
     * the text shown.
     */
    data class Date(val date: Int, val name: String) : WheelItem {

        override fun getText(): String {
            return name
        }
    }
}
