/*
 * Shows a wheel of 1-based months whose range can shrink in the years of a minimum and a maximum
 * date. The wheel's items run from minMonth to maxMonth and positions are counted from minMonth,
 * so populateMonths and selectMonth must use the same bounds. setMinDate and setMaxDate only
 * record the date and its year; the month bounds change only when setYear is called afterwards,
 * which rebuilds the list and moves the selection into the new range. Wheel scrolls update
 * selectedMonth and notify MonthSelectedListener.
 */
package com.synevik.library.utils.views.chat_bot_views.date

import android.content.Context
import android.util.AttributeSet
import com.synevik.library.R
import java.util.Calendar
import picker.WheelPicker

internal class HcMonthPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        WheelPicker<HcMonthPicker.MonthItem>(context, attrs, defStyleAttr) {

    var selectedMonth = 0
        private set

    /**
     * A value of 0 counts as no limit, because setYear skips a date left at 0.
     */
    private var minDate = 0L
    private var maxDate = 0L

    private var maxYear = 0
    private var minYear = 0

    private var maxMonth = 12
    private var minMonth = 1

    private var monthListener: MonthSelectedListener? = null

    init {
        setItemMaximumWidthText("00")

        val c = Calendar.getInstance()
        // Calendar months start at 0, so adding 1 gives the 1-based month the wheel uses. In init
        // the range is still 1 to 12.
        selectedMonth = c[Calendar.MONTH] + 1

        populateMonths()
        selectMonth(selectedMonth, false)

        setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener<MonthItem> {
            override fun onItemSelected(item: MonthItem, position: Int) {
                selectedMonth = item.month
                monthListener?.onMonthSelected(item.month)
            }
        })
    }

    fun setMaxDate(maxDate: Long) {
        this.maxDate = maxDate
        val c = Calendar.getInstance()
        c.timeInMillis = maxDate
        maxYear = c[Calendar.YEAR]
    }

    fun setMinDate(minDate: Long) {
        this.minDate = minDate
        val c = Calendar.getInstance()
        c.timeInMillis = minDate
        minYear = c[Calendar.YEAR]
    }

    /**
     * The bounds reset to 1 to 12, then tighten only when year matches the year of a set limit.
     * For example, if maxDate falls in June of year Y, setYear(Y) gives maxMonth 6 and months 1 to
     * 6, while any other year gets all 12.
     */
    fun setYear(year: Int) {
        maxMonth = 12
        minMonth = 1
        if (maxDate != 0L && maxYear == year) {
            val c = Calendar.getInstance()
            c.timeInMillis = maxDate
            maxMonth = c[Calendar.MONTH] + 1
        }
        if (minDate != 0L && minYear == year) {
            val c = Calendar.getInstance()
            c.timeInMillis = minDate
            minMonth = c[Calendar.MONTH] + 1
        }
        populateMonths()
        // The wheel is re-scrolled in every branch, because positions shift when minMonth changes.
        when {
            selectedMonth > maxMonth -> {
                selectMonth(maxMonth, false)
            }
            selectedMonth < minMonth -> {
                selectMonth(minMonth, false)
            }
            else -> {
                selectMonth(selectedMonth, false)
            }
        }
    }

    fun selectMonth(month: Int, smooth: Boolean) {
        // The wheel position is counted from minMonth. For example, with minMonth 3, month 5 is at
        // position 2. populateMonths must already use the same minMonth. A month outside the range
        // is kept at the nearest bound, as the wheel is.
        scrollToPosition(month - minMonth, smooth)
        selectedMonth = month.coerceIn(minMonth, maxMonth)
    }

    /**
     * Names come from the hc_month array at index month - 1. For example, bounds 3 to 5 add months
     * 3, 4 and 5 with the names at indices 2 to 4.
     */
    fun populateMonths() {
        val months: MutableList<MonthItem> = ArrayList()
        val monthNames = context.resources.getStringArray(R.array.hc_month)

        var i = minMonth
        while (i <= maxMonth) {
            months.add(MonthItem(monthNames[i - 1], i++))
        }
        setDataList(months)
    }

    fun setOnMonthSelectedListener(listener: MonthSelectedListener?) {
        this.monthListener = listener
    }

    fun setSelectedMonth(index: Int) {
        selectMonth(index, true)
    }

    companion object

    /**
     * The wheel shows the title through toString, while listeners receive month.
     */
    class MonthItem(private val title: String, val month: Int) {
        override fun toString(): String {
            return title
        }
    }

    interface MonthSelectedListener {
        fun onMonthSelected(month: Int)
    }
}
