/*
 * Draws a round online-status badge as three concentric circles centred in the largest square that
 * fits the canvas: an outer ring in borderColor, a middle ring in fillColor and a centre dot in
 * dotColor. The view starts GONE. setOnline records the state and, when asked, updateVisibility
 * animates the badge in with show or out with hide by scaling over 200 ms. Sizes are recomputed
 * from the canvas on every onDraw. The default colour and widths pass through OnlineViewState
 * across instance-state saves.
 */
package com.synevik.library.utils.views.toolbar.avatar_view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.utils.getDimensionPixelSizeOf
import com.synevik.library.R.color as ColorIds
import com.synevik.library.R.dimen as DimenIds
import com.synevik.library.R.styleable as StyleableIds

class HCOnlineView : View {

    /**
     * The defaults are already set here because property initializers run before a secondary
     * constructor body; init may then override them from XML.
     */
    constructor(context: Context) : super(context) {
        borderWidth = defaultBorderWidth
        outlineWidth = defaultOutlineWidth
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        borderWidth = defaultBorderWidth
        outlineWidth = defaultOutlineWidth
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        borderWidth = defaultBorderWidth
        outlineWidth = defaultOutlineWidth
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        borderWidth = defaultBorderWidth
        outlineWidth = defaultOutlineWidth
        init(context, attrs)
    }

    /**
     * Last value given to setOnline; only updateVisibility reads it.
     */
    private var online = false
    /**
     * diameter, fillRadius and the offsets are rewritten by updateLayout on each draw and hold 0
     * before the first one.
     */
    private var diameter = 0
    private var fillRadius = 0
    private var offsetX = 0
    private var offsetY = 0
    private var borderWidth = 0
    private var outlineWidth = 0
    private var fillColor = Color.parseColor("#ffffff")
    private var borderColor = Color.parseColor("#ffffff")
    private var dotColor = Color.parseColor("#5ad782")
    private val borderPaint = Paint()
    private val fillPaint = Paint()
    private val dotPaint = Paint()
    private var defaultFillColor = ContextCompat.getColor(context, ColorIds.onlineFillColor)
    private var defaultBorderWidth = context.getDimensionPixelSizeOf(DimenIds.onlineBorderWidth)
    private var savedStatusColor = Color.parseColor("#5ad782")
    private var defaultOutlineWidth = context.getDimensionPixelSizeOf(DimenIds.onlineOutlineWidth)

    private fun init(context: Context, attrs: AttributeSet?) {
        // Hidden until show runs, so the badge always first appears through the grow animation.
        visibility = GONE
        if (attrs != null) {
            val attributes = context.theme.obtainStyledAttributes(
                attrs,
                StyleableIds.HCOnlineView, 0, 0
            )
            // Recycled in finally, so the TypedArray is returned even if reading throws.
            try {
                readAttributes(attributes)
            } finally {
                attributes.recycle()
            }
        }
        fillPaint.isAntiAlias = true
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = fillColor
        borderPaint.isAntiAlias = true
        borderPaint.style = Paint.Style.FILL
        borderPaint.color = fillColor
        dotPaint.isAntiAlias = true
        dotPaint.style = Paint.Style.FILL
        dotPaint.color = dotColor
    }

    /**
     * Redraws on any drawable state change, such as pressed or enabled.
     */
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        invalidate()
    }

    private fun readAttributes(attributes: TypedArray) {
        // Each attribute falls back to its context-derived default when it is absent from XML.
        fillColor = attributes.getColor(StyleableIds.HCOnlineView_fillColor, defaultFillColor)
        borderWidth = attributes.getDimensionPixelSize(StyleableIds.HCOnlineView_borderWidth, defaultBorderWidth)
        outlineWidth = attributes.getDimensionPixelSize(StyleableIds.HCOnlineView_outlineWidth, defaultOutlineWidth)
    }

    private fun updateLayout(canvas: Canvas) {
        val height = canvas.height
        val width = canvas.width
        // Example: a 40 by 30 canvas gives diameter 30, offsetX 5 and offsetY 0. With borderWidth
        // 3 and outlineWidth 2, fillRadius is (30 - 6 - 4) / 2 = 10.
        diameter = Math.min(width, height)
        offsetX = (width - diameter) / 2
        offsetY = (height - diameter) / 2
        fillRadius = (diameter - borderWidth * 2 - outlineWidth * 2) / 2
        Rect(0, 0, diameter, diameter)
        // Runs after fillRadius is computed, so a width reduced here changes fillRadius only from
        // the next draw on.
        clampBorderWidth()
    }

    private fun clampBorderWidth() {
        // Caps the width at a third of the diameter, so diameter 24 limits it to 8. The reduced
        // value stays in borderWidth.
        val radius = diameter / 3
        if (radius < borderWidth) {
            borderWidth = radius
        }
    }

    fun hide() {
        // Nothing animates when the badge is already hidden. Visibility becomes GONE only when the
        // 200 ms shrink ends.
        if (visibility == GONE) return
        animate().scaleY(0f).scaleX(0f).setDuration(200).setListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    visibility = GONE
                }
            }
        ).start()
    }

    fun setColors(fillColor: Int, borderColor: Int, dotColor: Int) {
        this.fillColor = fillColor
        this.borderColor = borderColor
        this.dotColor = dotColor
        invalidate()
    }

    /**
     * With update set to false the state is only stored, and the badge changes at the next
     * updateVisibility call.
     */
    @Synchronized
    fun setOnline(online: Boolean, update: Boolean) {
        this.online = online
        if (update) updateVisibility()
    }

    fun setColorResources(fillColorRes: Int, borderColorRes: Int, dotColorRes: Int) {
        setColors(
            ContextCompat.getColor(context, fillColorRes),
            ContextCompat.getColor(context, borderColorRes),
            ContextCompat.getColor(context, dotColorRes)
        )
    }

    /**
     * Neither width setter invalidates, so a new value shows on the next draw.
     */
    fun setBorderWidth(width: Int) {
        borderWidth = width
    }

    fun getBorderWidth(): Int {
        return borderWidth
    }

    fun getOutlineWidth(): Int {
        return outlineWidth
    }

    fun setOutlineWidth(width: Int) {
        outlineWidth = width
    }

    fun updateVisibility() {
        if (online) show() else hide()
    }

    fun show() {
        // Scale is reset to 0 before growing so the badge expands from nothing; a badge that is
        // already visible is left as it is.
        if (visibility == VISIBLE) return
        visibility = VISIBLE
        scaleX = 0f
        scaleY = 0f
        animate().scaleY(1f).scaleX(1f).setDuration(200).setListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    visibility = VISIBLE
                }
            }
        ).start()
    }

    /**
     * Colours are copied into the paints on every draw, which is how setColors takes effect after
     * its invalidate. Circles are drawn largest first, each smaller one painting over the centre
     * of the last. With fillRadius 10, border 3 and outline 2, the radii 15, 13 and 10 leave a 2
     * px borderColor ring, a 3 px fillColor ring and a dot of radius 10.
     */
    public override fun onDraw(canvas: Canvas) {
        updateLayout(canvas)
        // A zero-size canvas draws nothing.
        if (diameter == 0) return
        fillPaint.color = fillColor
        borderPaint.color = borderColor
        dotPaint.color = dotColor
        // Moves the origin to the square's corner, so the centre becomes (r, r) with r the outer
        // radius.
        canvas.translate(offsetX.toFloat(), offsetY.toFloat())
        val borderOutlineRadius = (fillRadius + borderWidth + outlineWidth).toFloat()
        canvas.drawCircle(borderOutlineRadius, borderOutlineRadius, borderOutlineRadius, borderPaint)
        val borderRadius = (fillRadius + borderWidth).toFloat()
        canvas.drawCircle(borderOutlineRadius, borderOutlineRadius, borderRadius, fillPaint)
        canvas.drawCircle(
            borderOutlineRadius,
            borderOutlineRadius,
            fillRadius.toFloat(),
            dotPaint
        )
    }

    /**
     * Only the defaults and savedStatusColor come back; the current colours and widths used by
     * onDraw are not part of the saved state.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        val savedState = state as OnlineViewState
        super.onRestoreInstanceState(savedState.superState)
        defaultFillColor = savedState.getFillColor()
        savedStatusColor = savedState.getStatusColor()
        defaultBorderWidth = savedState.getBorderWidth()
        defaultOutlineWidth = savedState.getOutlineWidth()
        invalidate()
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        val savedState = OnlineViewState(superState)
        savedState.setFillColor(defaultFillColor)
        savedState.setStatusColor(savedStatusColor)
        savedState.setBorderWidth(defaultBorderWidth)
        savedState.setOutlineWidth(defaultOutlineWidth)
        return savedState
    }

    /**
     * Carries four ints after the base state. writeToParcel and the Parcel constructor must keep
     * the same order: fill colour, status colour, border width, outline width.
     */
    class OnlineViewState : BaseSavedState {

        constructor(superState: Parcelable?) : super(superState)

        /**
         * A null parcel leaves all four fields at 0.
         */
        constructor(parcel: Parcel?) : super(parcel) {
            parcel?.let {
                fillColor = it.readInt()
                statusColor = it.readInt()
                borderWidth = it.readInt()
                outlineWidth = it.readInt()
            }
        }

        constructor(parcel: Parcel?, loader: ClassLoader?) : super(parcel, loader)

        private var fillColor = 0
        private var statusColor = 0
        private var borderWidth = 0
        private var outlineWidth = 0

        fun getFillColor(): Int {
            return fillColor
        }

        fun setFillColor(fillColor: Int) {
            this.fillColor = fillColor
        }

        fun getBorderWidth(): Int {
            return borderWidth
        }

        fun setBorderWidth(borderWidth: Int) {
            this.borderWidth = borderWidth
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(fillColor)
            out.writeInt(statusColor)
            out.writeInt(borderWidth)
            out.writeInt(outlineWidth)
        }

        fun getStatusColor(): Int {
            return statusColor
        }

        fun setStatusColor(statusColor: Int) {
            this.statusColor = statusColor
        }

        fun getOutlineWidth(): Int {
            return outlineWidth
        }

        fun setOutlineWidth(outlineWidth: Int) {
            this.outlineWidth = outlineWidth
        }

        class SavedStateCreator : Parcelable.Creator<OnlineViewState> {
            override fun createFromParcel(source: Parcel): OnlineViewState {
                return OnlineViewState(source)
            }

            override fun newArray(size: Int): Array<OnlineViewState?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR = SavedStateCreator()
        }
    }
}
