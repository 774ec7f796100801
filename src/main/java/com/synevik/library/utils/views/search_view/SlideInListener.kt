/*
 * Turns an animator's lifecycle into one optional callback, passing false when the animation ends
 * and true when it is cancelled. Start and repeat events are ignored.
 */
package com.synevik.library.utils.views.search_view

import android.animation.Animator

internal class SlideInListener(
    private val callback: ((Boolean) -> Unit)? = null
): Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        // Animation starts
    }

    override fun onAnimationEnd(animation: Animator) {
        // Animation ends
        callback?.invoke(false)
    }

    override fun onAnimationCancel(animation: Animator) {
        callback?.invoke(true)
    }

    override fun onAnimationRepeat(animation: Animator) {
        // Ignore
    }
}
