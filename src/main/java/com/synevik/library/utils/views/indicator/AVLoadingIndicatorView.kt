/*
 * Runs an endless 900 ms animation of phase from 0 to 3 while the view is attached to a window and
 * redraws on each frame, enlarging the dot whose index equals the whole part of phase.
 */
package com.synevik.library.utils.views.indicator

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Three dots pulsing in turn while something loads. */
class AVLoadingIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY }
    private var phase = 0f
    private val animator = ValueAnimator.ofFloat(0f, 3f).apply {
        duration = 900
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener { phase = it.animatedValue as Float; invalidate() }
    }

    fun setIndicatorColor(color: Int) {
        paint.color = color
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        animator.start()
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val step = width / 3f
        val radius = minOf(step, height.toFloat()) / 3f
        for (i in 0 until 3) {
            // A phase of 1.7 makes dot 1 active, so each dot leads for a third of the cycle.
            val active = phase.toInt() == i
            // For a 90 by 30 view the step is 30, the dots sit at 15, 45 and 75, and the active
            // radius is 10 against 6 for the others.
            canvas.drawCircle(step * i + step / 2, height / 2f, if (active) radius else radius * 0.6f, paint)
        }
    }
}
