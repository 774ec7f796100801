/*
 * Stacks an icon, a progress ring and a cancel mark in one frame and switches them together
 * through setLoading. A load can report its progress through setProgress, and a tap on the cancel
 * mark calls the listener set with setOnCancelListener. Theme colours tint all three, chosen by
 * the author flag.
 */
package com.synevik.library.utils.views.icon_progress

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import com.synevik.library.R
import theme.ThemeController

/**
 * A part's icon, replaced by a progress ring while its content loads; a cancellable one shows a
 * cancel mark that stops the load.
 */
class IconProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), ThemeController.ThemeListener {

    private val icon = AppCompatImageView(context)
    private val progress = ProgressBar(context)
    private val cancel = AppCompatImageView(context).apply {
        setImageResource(R.drawable.hc_ic_close)
        contentDescription = context.getString(R.string.hc_close)
    }
    private var onCancel: (() -> Unit)? = null

    var isCancellable = true
    var author = false

    init {
        addView(icon, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(progress, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        // Twice the online indicator dimension: if that is 8 dp, the mark is 16 dp square.
        val cancelSize = resources.getDimensionPixelSize(R.dimen.onlineIndicatorSize) * 2
        addView(cancel, LayoutParams(cancelSize, cancelSize, Gravity.CENTER))
        cancel.setOnClickListener { onCancel?.invoke() }
        // Starts idle, so only the icon shows.
        setLoading(false)
    }

    fun setImageResource(resId: Int) = icon.setImageResource(resId)

    fun setLoading(loading: Boolean) {
        progress.visibility = if (loading) VISIBLE else GONE
        // isCancellable is read only here, so a change to it takes effect at the next setLoading
        // call.
        cancel.visibility = if (loading && isCancellable) VISIBLE else GONE
        // INVISIBLE rather than GONE keeps the icon's space, so a wrap-content frame keeps its
        // size while loading.
        icon.visibility = if (loading) INVISIBLE else VISIBLE
    }

    /** Upload progress from 0 to 1. */
    fun setProgress(value: Float) {
        progress.isIndeterminate = false
        // Leaves indeterminate mode and scales to the bar's max: with a max of 100, 0.42 gives 42.
        progress.progress = (value * progress.max).toInt()
    }

    fun setOnCancelListener(listener: () -> Unit) {
        onCancel = listener
    }

    override fun applyTheme(themeController: ThemeController) {
        val color = themeController.textColor(author)
        icon.setColorFilter(color)
        cancel.setColorFilter(color)
        progress.indeterminateTintList = ColorStateList.valueOf(color)
        progress.progressTintList = ColorStateList.valueOf(color)
    }
}
