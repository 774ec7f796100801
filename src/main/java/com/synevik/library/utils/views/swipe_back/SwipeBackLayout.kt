/*
 * Lets a ViewDragHelper move the child along one axis chosen by setDragDirectMode, reporting
 * progress while it moves and deciding on release whether to swipe back or settle. Touch events
 * reach the helper through onInterceptTouchEvent and onTouchEvent, and computeScroll drives the
 * settle animation frame by frame.
 */
package com.synevik.library.utils.views.swipe_back

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper
import kotlin.math.abs

/**
 * Holds one child that can be dragged away along the drag direction; released past a quarter
 * of the layout it is swiped back (closed), otherwise it settles in place again.
 */
class SwipeBackLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    enum class DragDirection { VERTICAL, HORIZONTAL }

    enum class DragEdge { TOP, BOTTOM, LEFT, RIGHT }

    interface SwipeBackListener {
        /** [progress] runs from 0 (in place) to 1 (dragged the whole layout); [distance] in px. */
        fun onSwiping(progress: Float, distance: Float)
        fun onSwipeBack(dragEdge: DragEdge)
    }

    private var direction = DragDirection.VERTICAL
    private var listener: SwipeBackListener? = null

    private val dragHelper: ViewDragHelper = ViewDragHelper.create(this, object : ViewDragHelper.Callback() {
        // Any child may be captured, so with several children whichever one is touched moves.
        override fun tryCaptureView(child: View, pointerId: Int) = true

        // Clamping the inactive axis to 0 keeps the child moving along one line.
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int) =
            if (direction == DragDirection.VERTICAL) top else 0

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int) =
            if (direction == DragDirection.HORIZONTAL) left else 0

        // A zero range on the inactive axis keeps the helper from starting a drag along it.
        override fun getViewVerticalDragRange(child: View) = if (direction == DragDirection.VERTICAL) height else 0

        override fun getViewHorizontalDragRange(child: View) = if (direction == DragDirection.HORIZONTAL) width else 0

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            val distance = if (direction == DragDirection.VERTICAL) top else left
            val range = if (direction == DragDirection.VERTICAL) height else width
            // A top of 200 in an 800 px tall layout gives progress 0.25; distance keeps its sign,
            // so upward drags report a negative value.
            listener?.onSwiping((abs(distance).toFloat() / range).coerceAtMost(1f), distance.toFloat())
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val distance = if (direction == DragDirection.VERTICAL) releasedChild.top else releasedChild.left
            val range = if (direction == DragDirection.VERTICAL) height else width
            // In an 800 px tall layout a release at top 250 passes the 200 px threshold, while a
            // release at 150 settles back.
            if (abs(distance) > range / 4) {
                listener?.onSwipeBack(
                    when {
                        direction == DragDirection.HORIZONTAL -> if (distance > 0) DragEdge.LEFT else DragEdge.RIGHT
                        // A positive top means the child was dragged down away from the top edge,
                        // so TOP; a negative one gives BOTTOM, and horizontally a positive left
                        // gives LEFT.
                        distance > 0 -> DragEdge.TOP
                        else -> DragEdge.BOTTOM
                    }
                )
            } else if (dragHelper.settleCapturedViewAt(0, 0)) {
                // settleCapturedViewAt returns true while the settle still needs frames, and
                // invalidating leads to computeScroll continuing it.
                postInvalidateOnAnimation()
            }
        }
    })

    fun setDragDirectMode(direction: DragDirection) {
        this.direction = direction
    }

    fun setOnSwipeBackListener(listener: SwipeBackListener?) {
        this.listener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent) = dragHelper.shouldInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        // Returning true keeps the rest of the gesture coming to this layout.
        return true
    }

    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) postInvalidateOnAnimation()
    }
}
