/*
 * Stacks a progress ring, an image, a title and a hint in a centred column and shows one
 * combination at a time. Every show method first calls clear, which hides all four and the view
 * itself, then reveals only its own parts, so nothing from an earlier state lingers. The remaining
 * alias methods route to these few.
 */
package com.synevik.library.utils.views.placeholder

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.synevik.library.R

/** The loading, empty and error state of a screen: a progress ring, or an image with texts. */
class PlaceholderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val progress = ProgressBar(context)
    private val image = ImageView(context)
    private val title = TextView(context).apply { gravity = Gravity.CENTER; textSize = 17f }
    private val hint = TextView(context).apply { gravity = Gravity.CENTER }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // All four children are added once here; later calls only switch their visibility.
        listOf(progress, image, title, hint).forEach { addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)) }
        clear()
    }

    fun show(@StringRes titleRes: Int, @StringRes hintRes: Int, @DrawableRes drawableRes: Int) {
        clear()
        image.setImageResource(drawableRes)
        title.setText(titleRes)
        hint.setText(hintRes)
        // Image, title and hint show together while the progress ring stays hidden.
        listOf(image, title, hint).forEach { it.visibility = VISIBLE }
        visibility = VISIBLE
    }

    fun showMessage(@StringRes message: Int) {
        clear()
        title.setText(message)
        title.visibility = VISIBLE
        visibility = VISIBLE
    }

    fun showError(@StringRes message: Int) = showMessage(message)

    /** The message under a file picture, as the pickers show that they found nothing. */
    fun showWithImage(@StringRes message: Int) {
        // Builds on showMessage and then adds the fixed file image, so the hint stays hidden.
        showMessage(message)
        image.setImageResource(R.drawable.ic_file)
        image.visibility = VISIBLE
    }

    fun hideMsg() = clear()

    /** Shows the progress ring over an otherwise empty view, or hides the view. */
    fun showProgress(show: Boolean) {
        clear()
        progress.visibility = if (show) VISIBLE else GONE
        // Passing false leaves the whole view hidden rather than an empty placeholder.
        visibility = if (show) VISIBLE else GONE
    }

    fun setProgressVisible(visible: Boolean) = showProgress(visible)

    fun setLoading(loading: Boolean) = showProgress(loading)

    fun clear() {
        listOf(progress, image, title, hint).forEach { it.visibility = GONE }
        visibility = GONE
    }

    fun setProgressColor(color: Int) {
        // Tints only the indeterminate drawing of the ring.
        progress.indeterminateTintList = ColorStateList.valueOf(color)
    }

    fun setPlaceholderColor(color: Int) {
        title.setTextColor(color)
        hint.setTextColor(color)
        // One colour covers the title, the hint and the image.
        image.setColorFilter(color)
    }
}
