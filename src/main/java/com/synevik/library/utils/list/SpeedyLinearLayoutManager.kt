/*
 * Makes smooth scrolling go at a fixed physical pace. smoothScrollToPosition builds a custom
 * LinearSmoothScroller aimed at the position and hands it to startSmoothScroll.
 */
package com.synevik.library.utils.list

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class SpeedyLinearLayoutManager: LinearLayoutManager {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, orientation: Int, reverseLayout: Boolean)
            : super(context, orientation, reverseLayout)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        // A fresh scroller is built on each call, using the RecyclerView's context.
        val linearSmoothScroller = SpeedyLinearSmoothScroller(recyclerView.context)
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }

    private class SpeedyLinearSmoothScroller(context: Context) : LinearSmoothScroller(context) {

        // 175 ms to scroll one inch.
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // For example, at 420 dpi this is 175/420 ≈ 0.417 ms per pixel, so 1000 px takes about
            // 417 ms. At 160 dpi the same 1000 px takes about 1094 ms, which keeps the speed per
            // inch the same on every screen.
            return 175f / displayMetrics.densityDpi
        }
    }
}
