/*
 * Shows a wheel of consecutive years from startYear to endYear inclusive, where each year's
 * position is its offset from startYear. init replaces the field defaults with a range of 100
 * years either side of the current year, which is 201 entries, and scrolls to the current year.
 * Changing either end rebuilds the list and scrolls again, since positions move when startYear
 * changes. Only a scroll of the wheel itself updates selectedYear and notifies
 * YearSelectedListener.
 */
package com.synevik.library.utils.views.chat_bot_views.date

import android.content.Context
import android.util.AttributeSet
import java.util.Calendar
import picker.WheelPicker

internal class YearPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    WheelPicker<Int>(context, attrs, defStyleAttr) {

    private var startYear = 3000

    private var endYear = 1900

    var selectedYear = 0
        private set

    private var yearListener: YearSelectedListener? = null

    init {
        setItemMaximumWidthText("0000")
        val c = Calendar.getInstance()
        val currentYear = c[Calendar.YEAR]
        val yearCount = 100
        startYear = currentYear - yearCount
        endYear = currentYear + yearCount
        selectedYear = currentYear
        populateYears()
        selectYear(selectedYear, false)

        setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener<Int> {
            override fun onItemSelected(item: Int, position: Int) {
                selectedYear = item
                yearListener?.onYearSelected(selectedYear)
            }
        })
    }

    private fun populateYears() {
        val years: ArrayList<Int> = ArrayList()
        var i = startYear
        while (i <= endYear) {
            years.add(i++)
        }
        setDataList(years)
    }

    fun setEndYear(endYear: Int) {
        this.endYear = endYear
        populateYears()
        if (selectedYear > this.endYear) {
            selectYear(this.endYear, false)
        } else {
            selectYear(selectedYear, false)
        }
    }

    /**
     * For example, with startYear 1990 the year 2000 sits at position 10. After setStartYear(1995)
     * it sits at position 5, so the wheel has to scroll again.
     */
    fun setStartYear(startYear: Int) {
        this.startYear = startYear
        populateYears()
        if (this.startYear > selectedYear) {
            selectYear(this.startYear, false)
        } else {
            selectYear(selectedYear, false)
        }
    }

    fun setOnYearSelectedListener(listener: YearSelectedListener?) {
        this.yearListener = listener
    }

    fun setSelectedYear(index: Int) {
        selectYear(index, true)
    }

    /**
     * Position is year - startYear, so only a year inside the current range maps to an item.
     */
    fun selectYear(year: Int, smooth: Boolean) {
        scrollToPosition(year - startYear, smooth)
    }

    interface YearSelectedListener {
        fun onYearSelected(year: Int)
    }
}
