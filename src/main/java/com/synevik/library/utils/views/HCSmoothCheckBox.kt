/*
 * Draws a grey ring and a filled disc scaled by fill, a value from 0 to 1 that setChecked either
 * sets at once or animates over 200 ms. Taps, the isChecked property and direct calls all go
 * through setChecked, which also notifies the listener.
 */
package com.synevik.library.utils.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.synevik.library.R

/** A round check box whose fill grows in when it is checked; a tap toggles it. */
class HCSmoothCheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    interface OnCheckedChangeListener {
        fun onCheckedChanged(checkBox: HCSmoothCheckBox, isChecked: Boolean)
    }

    private var listener: OnCheckedChangeListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var fill = 0f
    private var checked = false

    var isChecked: Boolean
        get() = checked
        set(value) = setChecked(value, false)

    init {
        setOnClickListener { setChecked(!checked, true) }
    }

    fun setChecked(checked: Boolean, animate: Boolean) {
        // Returns early when the state already matches and, for checked, fill has reached 1; a
        // checked call while fill is still below 1 goes on and animates from the current fill.
        if (this.checked == checked && (fill == 1f) == checked) return
        this.checked = checked
        val target = if (checked) 1f else 0f
        if (animate) {
            ValueAnimator.ofFloat(fill, target).apply {
                duration = 200
                addUpdateListener { fill = it.animatedValue as Float; invalidate() }
            }.start()
        } else {
            fill = target
            invalidate()
        }
        // Fires for taps and for programmatic sets alike, the isChecked setter included.
        listener?.onCheckedChanged(this, checked)
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        val r = minOf(width, height) / 2f
        paint.style = Paint.Style.STROKE
        // For a 60 by 40 view r is 20, the stroke about 3.3 and the ring radius about 16.7, and
        // the disc's radius is 16.7 times fill.
        paint.strokeWidth = r / 6
        paint.color = Color.LTGRAY
        canvas.drawCircle(width / 2f, height / 2f, r - paint.strokeWidth, paint)
        paint.style = Paint.Style.FILL
        paint.color = ContextCompat.getColor(context, R.color.default_main_color)
        canvas.drawCircle(width / 2f, height / 2f, (r - paint.strokeWidth) * fill, paint)
    }
}
