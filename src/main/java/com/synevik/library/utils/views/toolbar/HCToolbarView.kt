/*
 * Hosts the chat toolbar: back, close and more buttons, an unread badge, and a middle area that
 * shows either a title or the agents row with a names or typing line. applyTheme hands the theme
 * to the agents view and colors the icons, text, badge, divider and status bar. It must run before
 * showAgents receives agents, because building avatars reads that theme. showAgents passes the
 * list to HCAgentsView and copies its names text into infoText, which setTypingStatus can replace
 * for a while and later restore. Online changes are forwarded to the agents view by user id.
 */
package com.synevik.library.utils.views.toolbar

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.synevik.library.core.options.design.HCTheme
import app.ui.binding.ChatToolbarBinding
import drawable.ChatBadgeDrawableBuilder
import app.model.ChatUser
import app.utils.ColorUtils
import app.utils.getColorCompat
import app.utils.pxFromDp
import app.utils.setLightStatusBar
import app.utils.setStatusBarColor
import app.utils.setTintColor
import app.utils.setVisibleOrInvisible
import com.synevik.library.R.color as ColorIds
import com.synevik.library.R.string as StringIds

internal class HCToolbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {


    // region variables

    private var lastAgentsText: CharSequence? = null

    private val handler = Handler(Looper.getMainLooper())

    private val binding =
        ChatToolbarBinding.inflate(LayoutInflater.from(context), this, true)

    private var number: Int = 0

    // endregion

    init {


        // Shows the default info string until agents arrive; the more button starts disabled.
        showDefaultInfo(this)

        setMoreButtonEnabled(false)
    }

    // region logic

    private fun updateAgentsText() {
        // Read after updateAgents so the text matches the list the agents view has just stored.
        val formatted = binding.agentsView.getAgentsNames()
        binding.infoText.text = formatted
        lastAgentsText = formatted
    }

    fun applyTheme(hcTheme: HCTheme) {
        binding.agentsView.setDesign(hcTheme)
        // Color resource for the online indicators, chosen the same way as the avatar border color
        // in HCAgentsView.
        val baseColor = if (hcTheme.usesCustomMainColor()) {
            hcTheme.mainColor
        } else {
            hcTheme.toolbarArea.backgroundColor ?: ColorIds.default_main_color
        }
        binding.agentsView.setBadgeCounts(baseColor, ColorIds.badge_background)

        val toolbarArea = hcTheme.toolbarArea

        // A hidden toolbar still receives the theme and badge colors set above, but skips all icon
        // and color styling below.
        isVisible = toolbarArea.isVisible

        if (toolbarArea.isVisible.not()) {
            return
        }

        // Icons and text get automatic contrast colors when the main color is customised or the
        // theme asks for automatic painting.
        val shouldApplyTintColor =
            hcTheme.usesCustomMainColor().or(hcTheme.shouldPaintIconsAutomatically)

        binding.actionBack.setImageResource(toolbarArea.backButtonDrawableRes)
        binding.actionClose.setImageResource(toolbarArea.closeButtonDrawableRes)

        val mainColor = getColorCompat(hcTheme.mainColor)


        if (shouldApplyTintColor) {
            val color = ColorUtils.iconColorFor(mainColor)
            binding.actionBack.setTintColor(color)
            binding.actionClose.setTintColor(color)
            binding.actionMore.setTintColor(color)
        }

        val textColor =
            if (shouldApplyTintColor) ColorUtils.textColorFor(mainColor) else getColorCompat(toolbarArea.agentsTextColor)

        binding.infoText.setTextColor(textColor)
        binding.toolbarTitle.setTextColor(textColor)

        // Dark status bar icons are requested when the theme marks the status bar light without a
        // custom main color, or whenever the main color itself is light.
        if (toolbarArea.isStatusBarLight && !hcTheme.usesCustomMainColor() ||
            ColorUtils.isLightColor(getColorCompat(hcTheme.mainColor))
        ) {
            context?.setLightStatusBar()
        }
        toolbarArea.statusBarColor?.let { statusBarColor ->
            context?.setStatusBarColor(getColorCompat(statusBarColor))
        }

        // White pill badge; further down, its text takes the toolbar background color, so the
        // count shows in the toolbar's own color.
        binding.unread.background =
            ChatBadgeDrawableBuilder()
                .rectangle()
                .cornerRadius(context.pxFromDp(60))
                .solidColor(Color.WHITE)
                .build()
        toolbarArea.backgroundColor?.let { color ->
            val backgroundColor = getColorCompat(color)
            setBackgroundColor(backgroundColor)
            binding.unread.setTextColor(backgroundColor)
        }
        toolbarArea.outlineColor?.let { color ->
            binding.divider.setBackgroundColor(getColorCompat(color))
        }
    }

    fun showAgents(agents: List<ChatUser>?) {
        binding.agentsContainer.isVisible = true
        binding.infoText.isVisible = true
        binding.toolbarTitle.isVisible = false
        // A null list leaves the avatars as they are but still refreshes the names line.
        agents?.let {
            binding.agentsView.updateAgents(it)
        }

        updateAgentsText()
    }



    fun setMoreButtonEnabled(enabled: Boolean) {
        binding.actionMore.isEnabled = enabled
        // The disabled state shows as 30% opacity.
        binding.actionMore.alpha = if (enabled) 1F else 0.3F
    }

    fun setNumber(number: Int) {
        this.number = number
        // The badge shows only for a positive count; zero or a negative count hides it.
        binding.unread.setVisibleOrInvisible(this.number > 0)
        binding.unread.text = number.toString()

    }

    fun setTitle(title: String) {
        // Title mode hides the agents row and the names line; showAgents switches back.
        binding.agentsContainer.isVisible = false
        binding.infoText.isVisible = false
        binding.toolbarTitle.let {
            it.isVisible = true
            it.text = title
        }
    }

    fun setTypingStatus(status: SpannableString?) {
        // A null status restores the last agents text instead of clearing the line.
        binding.infoText.text = status ?: lastAgentsText
    }

    private fun showDefaultInfo(chatToolbar: HCToolbarView) {
        chatToolbar.binding.infoText.text =
            SpannableString(chatToolbar.context.getString(StringIds.toolbar_default_info))
    }

    // endregion

    // region click-listeners

    fun setCloseButtonListener(listener: () -> Unit) {
        binding.actionClose.setOnClickListener {
            listener()
        }
    }

    fun setCloseButtonVisible(visible: Boolean) {
        binding.actionClose.setVisibleOrInvisible(visible)
    }

    fun setHomeButtonListener(listener: () -> Unit) {
        binding.actionBack.setOnClickListener {
            listener()
        }
    }

    fun setHomeButtonVisible(visible: Boolean) {
        binding.actionBackContainer.setVisibleOrInvisible(visible)
    }

    fun setMoreButtonListener(listener: () -> Unit) {
        binding.actionMore.setOnClickListener {
            listener()
        }
    }

    fun setMoreButtonVisible(visible: Boolean) {
        binding.actionMore.setVisibleOrInvisible(visible)
    }

    fun setAgentOnline(online: Boolean, userId: Int) {
        binding.agentsView.setAvatarOnline(online, userId)
    }

    fun setTeamOnline(online: Boolean) {
        binding.agentsView.setTeamOnline(online)
    }


// endregion

}
