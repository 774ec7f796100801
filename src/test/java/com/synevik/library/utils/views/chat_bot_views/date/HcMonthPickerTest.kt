/*
 * Checks that the month wheel is limited by the minimum and maximum dates when the year changes.
 * The test sets the bounds, then a year and a month, and reads back both the wheel's month list
 * and the selected month after each year switch.
 */
package com.synevik.library.utils.views.chat_bot_views.date

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class HcMonthPickerTest {

    /**
     * Calendar months are zero-based, so `month - 1` turns 3 into March. Day 15 keeps each bound
     * well inside its month.
     */
    private fun date(year: Int, month: Int) = Calendar.getInstance().apply { clear(); set(year, month - 1, 15) }.timeInMillis

    @Test
    fun keepsMonthsWithinTheBoundsOfTheYear() {
        val picker = HcMonthPicker(RuntimeEnvironment.getApplication())
        picker.setMinDate(date(2024, 3))
        picker.setMaxDate(date(2025, 6))
        picker.setYear(2024)
        picker.setSelectedMonth(12)
        ShadowLooper.idleMainLooper()
        // In a year strictly inside the bounds nothing is clamped, so December stays selected.
        assertEquals(12, picker.selectedMonth)

        // The last year ends in June: the wheel holds January..June and December falls back to June.
        picker.setYear(2025)
        assertEquals((1..6).toList(), picker.getDataList().map { it.month })
        assertEquals(6, picker.selectedMonth)

        // The first year starts in March: a month before it is not kept.
        picker.setYear(2024)
        picker.setSelectedMonth(1)
        ShadowLooper.idleMainLooper()
        // Selecting January in the first year is clamped up to March, the first month the wheel
        // holds.
        assertEquals((3..12).toList(), picker.getDataList().map { it.month })
        assertEquals(3, picker.selectedMonth)
    }
}
