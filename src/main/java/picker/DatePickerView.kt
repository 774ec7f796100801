/*
 * Combines a day wheel with the month and year pickers into one date control. A month or year
 * change recounts the month's days in populateDays, clamps the remembered day and reports year,
 * month and day to the single listener. A day change updates day and reports the same triple.
 */
package picker

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.synevik.library.utils.views.chat_bot_views.date.HcMonthPicker
import com.synevik.library.utils.views.chat_bot_views.date.YearPicker
import theme.ThemeController
import java.util.Calendar

/**
 * Day, month and year wheels side by side; each change reports the whole date. The day wheel
 * follows the chosen month's length.
 */
internal class DatePickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), ThemeController.ThemeListener {

    interface OnDateSelectedListener {
        fun onDateSelected(year: Int, month: Int, day: Int)
    }

    private var listener: OnDateSelectedListener? = null
    private val dayPicker = WheelPicker<Int>(context, null, 0)
    private val monthPicker = HcMonthPicker(context)
    private val yearPicker = YearPicker(context)
    /**
     * Starts at today's day of the month; a shorter month lowers it, and a longer one does not
     * raise it back.
     */
    private var day = Calendar.getInstance()[Calendar.DAY_OF_MONTH]

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // Sizes the day column for two digits.
        dayPicker.setItemMaximumWidthText("00")
        listOf(dayPicker, monthPicker, yearPicker).forEach { addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)) }
        // Runs before the day wheel's listener is set, so the first fill reports nothing.
        populateDays()
        dayPicker.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener<Int> {
            override fun onItemSelected(item: Int, position: Int) {
                day = item
                report()
            }
        })
        monthPicker.setOnMonthSelectedListener(object : HcMonthPicker.MonthSelectedListener {
            override fun onMonthSelected(month: Int) {
                // populateDays scrolls the day wheel, whose listener also sets day and reports, so
                // the listener hears the same date twice.
                populateDays()
                report()
            }
        })
        yearPicker.setOnYearSelectedListener(object : YearPicker.YearSelectedListener {
            override fun onYearSelected(year: Int) {
                // The month picker is told the year, while populateDays reads the year from
                // yearPicker itself, so a leap year's February gets 29 days.
                monthPicker.setYear(year)
                populateDays()
                report()
            }
        })
    }

    private fun populateDays() {
        // Months are taken as 1-based, hence the minus one for Calendar; clearing and fixing day 1
        // keep today's fields from carrying the count into another month. With day 31 remembered
        // and a 30-day month, the list becomes 1..30, day becomes 30 and the wheel stops at index
        // 29.
        val days = Calendar.getInstance().apply {
            clear()
            set(yearPicker.selectedYear, monthPicker.selectedMonth - 1, 1)
        }.getActualMaximum(Calendar.DAY_OF_MONTH)
        dayPicker.setDataList((1..days).toList())
        day = day.coerceAtMost(days)
        dayPicker.scrollToPosition(day - 1, false)
    }

    private fun report() {
        listener?.onDateSelected(yearPicker.selectedYear, monthPicker.selectedMonth, day)
    }

    fun setOnDateSelectedListener(listener: OnDateSelectedListener?) {
        this.listener = listener
    }

    override fun applyTheme(themeController: ThemeController) {
        val selected = themeController.mainColor()
        val text = themeController.textColor(false)
        listOf(dayPicker, monthPicker, yearPicker).forEach { it.setTextColors(text, selected) }
    }
}
