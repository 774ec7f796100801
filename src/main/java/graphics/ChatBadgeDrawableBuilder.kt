/*
 * A fluent builder for oval badges that starts red with no border; init restores those defaults,
 * so one builder can be reused for several badges.
 */
package graphics

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/** A round badge: a filled circle with a border, as the unread indicator draws it. */
class ChatBadgeDrawableBuilder {
    private var borderWidth = 0
    private var borderColor = Color.TRANSPARENT
    private var backgroundColor = Color.RED

    fun init() = apply {
        borderWidth = 0
        borderColor = Color.TRANSPARENT
        backgroundColor = Color.RED
    }

    fun setBorderWidth(width: Int) = apply { borderWidth = width }

    fun setBorderColor(color: Int) = apply { borderColor = color }

    fun setBackgroundColor(color: Int) = apply { backgroundColor = color }

    /**
     * Each build returns a new drawable, so badges built from one builder share no drawable state.
     */
    fun build(): Drawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(backgroundColor)
        setStroke(borderWidth, borderColor)
    }
}
