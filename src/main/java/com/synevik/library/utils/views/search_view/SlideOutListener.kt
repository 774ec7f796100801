package com.synevik.library.utils.views.search_view

import android.animation.Animator

/**
 * The callback gets true on cancel and false on end. Animator calls onAnimationEnd after
 * onAnimationCancel, so a cancel invokes it twice.
 */
internal class SlideOutListener(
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
        // Callback invoked with true if the [onAnimationCancel] was called
        callback?.invoke(true)
    }

    override fun onAnimationRepeat(animation: Animator) {
        // Ignore
    }
}
