/*
 * Renders the current agents as a row of overlapping avatars in the toolbar and builds the
 * matching names line. updateAgents chooses one of three paths: a first build, a pulse-only
 * refresh when the agents are unchanged, or a full rebuild with an optional fade. rebuildAvatars
 * then inflates up to three avatars plus a "+N" overflow avatar. Each avatar fades in on a
 * staggered schedule, and its online indicator is registered with the OnlineViewManager only when
 * that fade ends. A delayed runnable on the main thread then pushes each visible agent's online
 * state to those indicators.
 */
package com.synevik.library.utils.views.toolbar

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import com.goodayapps.widget.AvatarDrawable
import com.goodayapps.widget.AvatarView
import com.synevik.library.core.options.design.HCTheme
import app.model.ChatUser
import app.online.OnlineViewManager
import com.synevik.library.R.color as ColorIds
import com.synevik.library.R.bool as BoolIds
import com.synevik.library.R.layout as LayoutIds
import com.synevik.library.R.dimen as DimenIds
import com.synevik.library.R.font as FontIds
import com.synevik.library.R
import com.synevik.library.R.string as StringIds
import status.OnlineStatus
import app.utils.StringUtils
import app.utils.getColorCompat
import app.utils.getDimensionPixelSizeOf
import app.utils.loadImage
import app.utils.pxFromDp

internal class HCAgentsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Set only through setDesign, while bindAvatar and getDefaultAvatarColor read it, so binding
     * avatars before setDesign throws.
     */
    private lateinit var hcTheme: HCTheme
    /**
     * Number of avatars actually drawn, min(items.size, 3); with 5 agents it is 3, and the
     * remaining 2 go into the overflow avatar.
     */
    private var visibleCount = 0
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Built once so the same instance can be posted by schedulePulse and removed again on detach.
     */
    private val onlinerRunnable: Runnable = getOnlinerAnimationRunnable()
    /**
     * Highest avatar position revealed since the last updateAgents call; revealAvatar skips
     * positions at or below it, and updateAgents resets it to -1 so a new list animates from the
     * start.
     */
    private var lastIndex = -1
    private val statusController = OnlineViewManager(this)


    /**
     * Full agent list in the caller's order; only setItems replaces it, and null or empty lists
     * are ignored, so it never becomes empty again once filled.
     */
    private val items = mutableListOf<ChatUser>()

    init {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        layoutDirection = View.LAYOUT_DIRECTION_LTR

        context.resources.getBoolean(BoolIds.agents_count_last)
    }

    /**
     * Positions 0 to visibleCount-1 get real avatars; the overflow avatar, when present, takes
     * position visibleCount, which is then always 3.
     */
    private fun rebuildAvatars() {
        visibleCount =
            if (items.size <= DEFAULT_AVATARS_COUNT) items.size else DEFAULT_AVATARS_COUNT
        statusController.clear()
        for (i in 0 until visibleCount) {
            addAvatar(items[i], i)
        }
        if (visibleCount < items.size) {
            addOverflowAvatar(visibleCount, getDefaultAvatarColor())
        }
        schedulePulse()
    }

    private fun addAvatar(item: ChatUser, index: Int) {
        val view = createAvatarView(item, index)
        // The online indicator is attached only after the fade-in ends, or at once when animation
        // is off, so it never sits on a still-invisible avatar.
        revealAvatar(view, index) { statusController.addOnlineView(view, index) }
        addView(view)
    }

    private fun addOverflowAvatar(count: Int, backgroundColor: Int) {
        val item = ChatUser().apply {
            // Hidden count: for example, 7 agents give "+4".
            name = "+${items.size - DEFAULT_AVATARS_COUNT}"
            avatarColor = backgroundColor
        }
        // Laid out at position 3 so its left margin continues after the third real avatar.
        val view = createAvatarView(item, DEFAULT_AVATARS_COUNT, true)
        revealAvatar(view, count) { statusController.addOnlineView(view, DEFAULT_AVATARS_COUNT) }
        addView(view)
    }

    private fun createAvatarView(
        item: ChatUser,
        index: Int,
        isOverflowAvatarView: Boolean = false
    ): View {
        return View.inflate(context, LayoutIds.toolbar_avatar, null).apply {
            bindAvatar(this, item.avatarUrl, item.avatarColor, item.name, isOverflowAvatarView)
            layoutParams = LayoutParams(
                getDimensionPixelSizeOf(
                    context,
                    DimenIds.avatar_size
                ), getDimensionPixelSizeOf(context, DimenIds.avatar_size), Gravity.CENTER_VERTICAL
            ).apply {
                // Each avatar shifts right by one avatar_offset per position, so the avatars
                // overlap when the offset is smaller than avatar_size; init forces LTR so this
                // stacking is not mirrored.
                setMargins(index * getDimensionPixelSizeOf(context, DimenIds.avatar_offset), 0, 0, 0)
            }
        }
    }

    private fun bindAvatar(
        avatarLayout: View,
        avatarUrl: String?,
        backgroundColor: Int,
        text: String?,
        isOverflowAvatarView: Boolean
    ) {
        val view = avatarLayout.findViewById<AvatarView>(R.id.hc_avatar)!!
        val avatarTheme = hcTheme.toolbarArea.avatarTheme
        // Border color resource: the theme's main color when customised, otherwise the toolbar
        // background or the default main color.
        val mainColor = if (hcTheme.usesCustomMainColor()) {
            hcTheme.mainColor
        } else {
            hcTheme.toolbarArea.backgroundColor ?: ColorIds.default_main_color
        }

        // A theme placeholder background, when set, replaces the per-user color for every avatar,
        // the overflow one included.
        val bgColor = run {
            var color = backgroundColor
            avatarTheme?.avatarPlaceholderBackgroundColor?.let { savedColor ->
                avatarLayout.getColorCompat(savedColor)
            }?.let {
                color = it
            }
            color
        }

        // With a custom main color the text uses it, except on regular avatars whose theme asks
        // for default avatar colors; without a custom main color the theme's placeholder text
        // color, or black, is used.
        val textColor = if (hcTheme.usesCustomMainColor()) {
            if (isOverflowAvatarView || avatarTheme == null || !avatarTheme.useDefaultAvatarColors) {
                hcTheme.mainColor
            } else {
                ColorIds.default_main_color
            }
        } else {
            avatarTheme?.avatarPlaceholderTextColor ?: android.R.color.black
        }

        // The overflow avatar shows its "+N" text verbatim, falling back to "?", while agents show
        // initials built from their name.
        val resourcePlaceholderText = when {
            isOverflowAvatarView -> {
                text ?: "?"
            }

            else -> {
                StringUtils.getInitials(text)
            }
        }

        view.apply {
            setTextColor(avatarLayout.getColorCompat(textColor))
            setBackgroundPlaceholderColor(bgColor)
            setTextSizePercentage(if (isOverflowAvatarView) 0.75F else 0.82F)
            setPlaceholderText(resourcePlaceholderText)
            setVolumetricType(if (isOverflowAvatarView) AvatarDrawable.Volumetric.NONE else AvatarDrawable.Volumetric.PLACEHOLDER)
            setTextTypeface(ResourcesCompat.getFont(view.context, FontIds.avatar_font))
            setBorderColor(avatarLayout.getColorCompat(mainColor))
            setBorderWidth(view.context.pxFromDp(2))
            isVisible = true
            // Without a non-blank URL, the placeholder initials and background remain the visible
            // avatar.
            if (!avatarUrl.isNullOrBlank()) {
                loadImage(view, avatarUrl)
            }
        }
    }

    /**
     * Fades the whole row out over 500 ms and only then swaps in the new avatars, restoring full
     * opacity so they can fade in on their own.
     */
    private fun fadeOut() {
        val fade = ObjectAnimator.ofFloat(this, "alpha", 1F, 0F)
        fade.duration = 500
        fade.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                removeAllViews()
                alpha = 1F
                rebuildAvatars()
                statusController.clear()
            }
        })
        fade.start()
    }

    private fun revealAvatar(view: View?, index: Int, onEnd: (() -> Unit)?) {
        if (view == null) return
        // Positions already revealed since the last update are not animated again, and their onEnd
        // is not run.
        if (index > lastIndex) {
            if (animationEnabled) {
                animateAvatarIn(view, index, onEnd)
            } else {
                onEnd?.invoke()
            }
            lastIndex = index
        }
    }

    private fun animateAvatarIn(avatarLayout: View, index: Int, onEnd: (() -> Unit)?) {
        val firstAnimation = index == -1
        // Position i starts after (i+1)*150 ms and lasts 150 ms, so position 0 shows at 150–300 ms
        // and the overflow avatar at position 3 at 600–750 ms.
        val delay = if (firstAnimation) 1 else index + 1
        avatarLayout.alpha = 0F
        val alphaAnim = ObjectAnimator.ofFloat(avatarLayout, "alpha", 0F, 1F)
        alphaAnim.startDelay = if (firstAnimation) 150.toLong() else (delay * 150).toLong()
        alphaAnim.duration = if (firstAnimation) 300L else 150L
        alphaAnim.addListener(AnimatorCompletionListener(onEnd))
        alphaAnim.start()
    }

    /**
     * Runs the callback on cancel as well as on end, so an interrupted fade-in still attaches the
     * online indicator.
     */
    private class AnimatorCompletionListener(onEnd: (() -> Unit)?) : Animator.AnimatorListener {
        private val callback = onEnd

        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationCancel(animation: Animator) {
            callback?.invoke()
        }

        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            callback?.invoke()
        }
    }

    /**
     * Recomputes visibleCount itself, so the text agrees with the avatar row even when called
     * before a rebuild.
     */
    fun getAgentsNames(): String {
        visibleCount =
            if (items.size <= DEFAULT_AVATARS_COUNT) items.size else DEFAULT_AVATARS_COUNT
        val names = StringBuilder()
        // Decides whether the hidden agents count goes after the names or before them
        val isCountLast = context.resources.getBoolean(BoolIds.agents_count_last)
        // With the count placed first and 5 agents, the result is the agents_more text for 2, a
        // space, then the three names.
        if (visibleCount < items.size && !isCountLast) {
            names.append(
                context.getString(
                    StringIds.agents_more,
                    items.size - visibleCount
                )
            )
            names.append(" ")
        }
        for (i in 0 until visibleCount) {
            items[i].displayName?.let {
                names.append(it)
                // Names are comma-separated, and the last visible one is followed by a space ahead
                // of a trailing count; agents without a display name are skipped.
                if (i < visibleCount - 1) names.append(", ") else names.append(" ")
            }
        }
        if (visibleCount < items.size && isCountLast) {
            names.append(
                context.getString(
                    StringIds.agents_more,
                    items.size - visibleCount
                )
            )
        }
        return names.toString()
    }

    fun updateAgents(newItems: List<ChatUser>?) {
        // A null or empty input leaves the current avatars and list untouched.
        if (newItems.isNullOrEmpty()) {
            return
        }
        // Reset before choosing a branch so the next row that is built reveals from position 0.
        lastIndex = -1
        when {
            items.isEmpty() -> {
                setItems(newItems)
                rebuildAvatars()
            }

            // The same agents again only refresh their online dots; a joined or left agent rebuilds.
            newItems.size == items.size && newItems.containsAll(items) -> {
                // Membership uses ChatUser equality and ignores order, so a reordered list keeps
                // the existing avatars.
                schedulePulse()
            }

            else -> {
                setItems(newItems)
                if (animationEnabled) {
                    fadeOut()
                } else {
                    removeAllViews()
                    alpha = 1F
                    rebuildAvatars()
                    statusController.clear()
                }
            }
        }
    }

    /**
     * Also removes all child views, so stale avatars never remain beside the new list.
     */
    private fun setItems(items: List<ChatUser>?) {
        if (items.isNullOrEmpty()) return
        removeAllViews()
        this.items.clear()
        this.items.addAll(items)
    }

    /**
     * When false, avatars appear at once and list changes skip the fade.
     */
    var animationEnabled: Boolean = false
    fun setBadgeCounts(
        areaTextColor: Int,
        backgroundColor: Int
    ) {
        // Forwards the indicator colors to the OnlineViewManager; HCToolbarView passes color
        // resource ids here.
        statusController.setColors(areaTextColor, backgroundColor)
    }

    fun setDesign(design: HCTheme) {
        hcTheme = design
    }

    fun setAvatarOnline(online: Boolean, userId: Int) {
        // When no agent has this id, the position is -1 and is passed on unchanged.
        val position = items.indexOfFirst { it.id == userId }
        statusController.updateOnlineState(online, position)
    }

    fun setTeamOnline(online: Boolean) {
        statusController.setVisible(online)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops a pending pulse so it does not run against a detached view.
        handler.removeCallbacks(onlinerRunnable)
    }

    private fun getDefaultAvatarColor(): Int {
        return hcTheme.toolbarArea.avatarTheme?.avatarPlaceholderBackgroundColor
            ?: Color.WHITE
    }

    private fun getOnlinerAnimationRunnable(): Runnable {
        return Runnable { pulseOnlineStatus(this) }
    }

    private fun schedulePulse() {
        // One more step when the overflow avatar is shown
        val delay = (visibleCount + if (visibleCount < items.size) 2 else 1) * 450L
        handler.postDelayed(onlinerRunnable, delay)
    }

    private fun pulseOnlineStatus(view: HCAgentsView) {
        repeat(view.visibleCount) { i ->
            try {
                // An agent counts as online when its own flag is set or online status is forced
                // globally.
                val online = view.items[i].isOnline || OnlineStatus.isForcedOnline()
                view.statusController.updateOnlineState(online, i)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        private const val DEFAULT_AVATARS_COUNT = 3
    }
}
