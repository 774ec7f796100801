/*
 * Receives Coil's placeholder, error and result drawables and shows each in the ImageView after
 * resizing the view. The width is set to a fixed dimension, and the height is what scaledSize
 * derives from the drawable's intrinsic size. Lifecycle callbacks flip the started flag, and
 * updateAnimation uses it to start or stop any Animatable drawable, so animations run only while
 * the owner is started. On destroy, the view's request is cleared and the view is emptied.
 */
package com.synevik.library.utils.image.coil.target

import android.graphics.drawable.Animatable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import app.utils.getDimensionPixelSizeOf
import app.utils.scaledSize

import coil.clear
import coil.drawable.CrossfadeDrawable
import coil.target.PoolableViewTarget
import coil.transition.TransitionTarget
import com.synevik.library.R.dimen as DimenIds



class ResizeTarget(
    private val imageView: ImageView,
) : PoolableViewTarget<ImageView>, TransitionTarget, DefaultLifecycleObserver {

    /**
     * Starts false, so an animated drawable stays stopped until the lifecycle owner reaches
     * STARTED.
     */
    private var started: Boolean = false

    override fun onClear() {
        // With null, applyDrawable skips resizing and only stops any running animation before
        // emptying the view.
        applyDrawable(null)
    }

    override fun onStart(placeholder: Drawable?) {
        applyDrawable(placeholder)
    }

    override fun onError(error: Drawable?) {
        applyDrawable(error)
    }

    override fun onSuccess(result: Drawable) {
        applyDrawable(result)
    }

    /**
     * Returns whatever applyDrawable last put in the view, whether placeholder, error or result.
     */
    override val drawable: Drawable?
        get() = view.drawable

    override fun onStart(owner: LifecycleOwner) {
        // The flag must change before updateAnimation reads it.
        this.started = true
        updateAnimation()
    }

    override fun onStop(owner: LifecycleOwner) {
        this.started = false
        updateAnimation()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Coil cancels the view's request before its drawable is cleared.
        view.clear()
        applyDrawable(null)
    }

    /**
     * These lifecycle events change no state; only start, stop and destroy matter here.
     */
    override fun onCreate(owner: LifecycleOwner) = Unit
    override fun onResume(owner: LifecycleOwner) = Unit
    override fun onPause(owner: LifecycleOwner) = Unit

    override val view: ImageView
        get() = imageView

    /**
     * Only a non-null drawable resizes the view; null leaves the layout params untouched.
     */
    private fun applyDrawable(drawable: Drawable?) {
        drawable?.let { nonNullDrawable ->
            val context = view.context
            val maxWidth = context.getDimensionPixelSizeOf(DimenIds.imageWidth)
            val intrinsicWidth: Float
            val intrinsicHeight: Int

            when (nonNullDrawable) {
                is CrossfadeDrawable -> {
                    intrinsicWidth = nonNullDrawable.intrinsicWidth.toFloat()
                    intrinsicHeight = nonNullDrawable.intrinsicHeight
                }
                is BitmapDrawable -> {
                    intrinsicWidth = nonNullDrawable.intrinsicWidth.toFloat()
                    intrinsicHeight = nonNullDrawable.intrinsicHeight
                }
                is ColorDrawable -> {
                    // A ColorDrawable reports an intrinsic size of -1, so its bounds are used
                    // instead; with unset bounds both values are 0.
                    intrinsicWidth = nonNullDrawable.bounds.right.toFloat()
                    intrinsicHeight = nonNullDrawable.bounds.bottom
                }
                else -> {
                    intrinsicWidth = nonNullDrawable.intrinsicWidth.toFloat()
                    intrinsicHeight = nonNullDrawable.intrinsicHeight
                }
            }

            // The width always becomes maxWidth, and only the height depends on the drawable.
            val scaledHeightInt = intrinsicWidth.scaledSize(
                intrinsicHeight,
                maxWidth
            )
            val layoutParams = view.layoutParams
            // If the view has no layout params yet, no size is written.
            if (layoutParams != null) {
                layoutParams.height = scaledHeightInt
                layoutParams.width = maxWidth
            }
            // Assigning the params back, even the same object, makes the view request a layout so
            // the new size takes effect.
            view.layoutParams = layoutParams
        }

        // Stop the current animation if necessary.
        (view.drawable as? Animatable)?.stop()

        // Update the view.
        view.setImageDrawable(drawable)
        // The new drawable starts animating only if the lifecycle is started.
        updateAnimation()
    }

    private fun updateAnimation() {
        // Start or stop the animation depending on whether the lifecycle is started.
        val animatable = view.drawable as? Animatable ?: return
        if (started) animatable.start() else animatable.stop()
    }
}
