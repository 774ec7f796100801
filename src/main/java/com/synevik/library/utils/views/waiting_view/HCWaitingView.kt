/*
 * A LinearLayout that inflates the loading label layout into itself on construction and recolours
 * it from an HCTheme. Every constructor inflates with attach set to true, so the binding's views
 * become children of this view. setTheme then tints the card background, the label text and the
 * loading indicator.
 */
package com.synevik.library.utils.views.waiting_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.synevik.library.core.options.design.HCTheme
import app.ui.binding.LoadingLabelBinding
import app.utils.resolveColor

class HCWaitingView : LinearLayout {

    constructor(context: Context) : super(context) {
        binding = LoadingLabelBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = LoadingLabelBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding = LoadingLabelBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        binding = LoadingLabelBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Declared after the constructors but assigned in each of them, which Kotlin requires for a
     * val without an initializer.
     */
    private val binding: LoadingLabelBinding

    /**
     * The card and label take the theme's welcome-screen colours, while the indicator takes the
     * chat-area progress colour; each value passes through resolveColor first.
     */
    fun setTheme(theme: HCTheme) {
        val systemTheme = theme.systemAlerts
        binding.cardView.setCardBackgroundColor(resolveColor(systemTheme.welcomeScreenBackgroundColor))
        binding.label.setTextColor(resolveColor(systemTheme.welcomeScreenTextColor))
        binding.loadingIndicator.setIndicatorColor(resolveColor(theme.chatArea.progressViewsColor))
    }

    companion object
}
