/*
 * Draws a list as a vertical wheel driven by one pixel offset: item i sits in the middle when
 * offset is i times itemHeight. Dragging changes offset directly. Lifting the finger rounds it to
 * the nearest row and hands that row to scrollToPosition, which animates or jumps there, sets
 * currentPosition and calls the listener. setDataList replaces the items without reporting, and
 * onDraw paints only the rows near the offset, fading them with distance from the centre.
 */
package picker

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * A vertical wheel of items shown by their toString(). The selected item sits in the middle with
 * two neighbours above and below; dragging turns the wheel, which settles on the nearest item
 * within the list and reports it to the listener.
 */
open class WheelPicker<T>(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    View(context, attrs, defStyleAttr) {

    interface OnWheelChangeListener<T> {
        fun onItemSelected(item: T, position: Int)
    }

    private val data = ArrayList<T>()
    private var listener: OnWheelChangeListener<T>? = null
    private var maximumWidthText = ""
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, resources.displayMetrics)
    }
    /**
     * Row pitch is twice the text size; at 18sp with density 2 and font scale 1 the text is 36 px
     * and a row 72 px.
     */
    private val itemHeight = (paint.textSize * 2).roundToInt()
    private var textColor = Color.GRAY
    private var selectedTextColor = Color.BLACK

    /** Scroll offset in pixels; item i is centred at offset i * itemHeight. */
    private var offset = 0f
    private var lastY = 0f
    private var animator: ValueAnimator? = null

    /**
     * Changes only in setDataList and scrollToPosition, so it stays on the old row while a drag is
     * under way.
     */
    var currentPosition = 0
        private set

    fun setItemMaximumWidthText(text: String) {
        maximumWidthText = text
        requestLayout()
    }

    fun setDataList(list: List<T>) {
        data.clear()
        data.addAll(list)
        // Keeps the position inside the new list without reporting it, e.g. 30 becomes 27 for 28
        // items; an empty list gives 0.
        currentPosition = currentPosition.coerceIn(0, (data.size - 1).coerceAtLeast(0))
        offset = currentPosition * itemHeight.toFloat()
        invalidate()
    }

    /**
     * Returns the wheel's own list, not a copy.
     */
    fun getDataList(): List<T> = data

    fun setOnWheelChangeListener(listener: OnWheelChangeListener<T>?) {
        this.listener = listener
    }

    fun setTextColors(textColor: Int, selectedTextColor: Int) {
        this.textColor = textColor
        this.selectedTextColor = selectedTextColor
        invalidate()
    }

    /** Turns the wheel to the position, kept within the list, and reports the item there. */
    fun scrollToPosition(position: Int, smooth: Boolean) {
        if (data.isEmpty()) return
        val target = position.coerceIn(0, data.size - 1)
        animator?.cancel()
        if (smooth) {
            // currentPosition and the listener are set at once below, before the 200 ms animation
            // ends.
            animator = ValueAnimator.ofFloat(offset, target * itemHeight.toFloat()).apply {
                duration = 200
                addUpdateListener { offset = it.animatedValue as Float; invalidate() }
                start()
            }
        } else {
            offset = target * itemHeight.toFloat()
            invalidate()
        }
        currentPosition = target
        listener?.onItemSelected(data[target], target)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width is the widest label plus padding plus one row height of spare room; height fits
        // VISIBLE_ITEMS rows plus padding; resolveSize then fits both to the parent's spec.
        val width = paint.measureText(maximumWidthText).roundToInt() + paddingLeft + paddingRight + itemHeight
        setMeasuredDimension(
            resolveSize(width, widthMeasureSpec),
            resolveSize(itemHeight * VISIBLE_ITEMS + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val centerY = height / 2f
        val x = width / 2f
        // Paints from three rows above the centre to three below, clamped to the list; with offset
        // 360 and 72 px rows that is items 2 to 8. An empty list makes last -1, so nothing is
        // drawn.
        val first = ((offset / itemHeight).toInt() - VISIBLE_ITEMS / 2 - 1).coerceAtLeast(0)
        val last = ((offset / itemHeight).toInt() + VISIBLE_ITEMS / 2 + 1).coerceAtMost(data.size - 1)
        for (i in first..last) {
            val y = centerY + i * itemHeight - offset
            val distance = abs(y - centerY) / itemHeight
            paint.color = if (distance < 0.5f) selectedTextColor else textColor
            // Set after the colour, which replaces the alpha; opacity falls linearly to zero three
            // rows out, e.g. one row away gives 170.
            paint.alpha = (255 * (1f - distance / (VISIBLE_ITEMS / 2 + 1))).toInt().coerceIn(0, 255)
            // Shifts the baseline by half of ascent plus descent so the glyphs are centred on y.
            canvas.drawText(data[i].toString(), x, y - (paint.descent() + paint.ascent()) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no items the touch is not consumed.
        if (data.isEmpty()) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                animator?.cancel()
                lastY = event.y
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // Moving the finger up raises the offset, which is held between the first and the
                // last item.
                offset = (offset + lastY - event.y).coerceIn(0f, (data.size - 1) * itemHeight.toFloat())
                lastY = event.y
                invalidate()
            }
            // On release, offset 100 with 72 px rows rounds to row 1 and the wheel animates there.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                scrollToPosition((offset / itemHeight).roundToInt(), true)
        }
        // Consuming the down event is what makes the later move and up events arrive here.
        return true
    }

    companion object {
        private const val VISIBLE_ITEMS = 5
    }
}
