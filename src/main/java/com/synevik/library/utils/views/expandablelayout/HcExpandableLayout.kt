/*
 * Animates expansion, a fraction that scales the measured height, and keeps state in step with it.
 * setExpanded starts or skips each change, setExpansion stores each frame and notifies the
 * listener, and onMeasure turns the fraction into a height.
 */
package com.synevik.library.utils.views.expandablelayout

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlin.math.roundToInt

/**
 * A frame whose height is its content's height times the expansion fraction, animated between
 * collapsed (0) and expanded (1); listeners follow the fraction and the state.
 */
open class HcExpandableLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface OnExpansionUpdateListener {
        fun onExpansionUpdate(expansionFraction: Float, state: Int)
    }

    private var listener: OnExpansionUpdateListener? = null
    private var animator: ValueAnimator? = null
    private var expansion = 0f
    var state = COLLAPSED
        private set

    fun setOnExpansionUpdateListener(listener: OnExpansionUpdateListener?) {
        this.listener = listener
    }

    /**
     * A layout that is still expanding already counts as expanded, so expand() during that
     * animation does nothing while collapse() reverses it.
     */
    fun isExpanded() = state == EXPANDING || state == EXPANDED

    open fun setExpanded(expand: Boolean) = setExpanded(expand, true)

    fun expand() = setExpanded(true, true)

    fun collapse() = setExpanded(false, true)

    fun setExpanded(expand: Boolean, animate: Boolean) {
        if (expand == isExpanded()) return
        val target = if (expand) 1f else 0f
        // Cancels a running animation so that two animators do not write expansion at once; the
        // new one starts from where the old one stopped.
        animator?.cancel()
        val end = if (expand) EXPANDED else COLLAPSED
        if (!animate) {
            setExpansion(target, end)
            return
        }
        val moving = if (expand) EXPANDING else COLLAPSING
        state = moving
        animator = ValueAnimator.ofFloat(expansion, target).apply {
            duration = DURATION
            addUpdateListener {
                val value = it.animatedValue as Float
                // The frame equal to the target sets the final state; earlier frames keep the
                // moving state.
                setExpansion(value, if (value == target) end else moving)
            }
            start()
        }
    }

    private fun setExpansion(value: Float, state: Int) {
        expansion = value
        this.state = state
        // Becomes GONE once collapsed, so the layout takes no space in its parent.
        visibility = if (state == COLLAPSED) GONE else VISIBLE
        listener?.onExpansionUpdate(value, state)
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Content measured 200 px tall at expansion 0.25 gives a height of 50.
        setMeasuredDimension(measuredWidth, (measuredHeight * expansion).roundToInt())
    }

    companion object {
        const val COLLAPSED = 0
        const val COLLAPSING = 1
        const val EXPANDING = 2
        const val EXPANDED = 3
        private const val DURATION = 300L
    }
}
