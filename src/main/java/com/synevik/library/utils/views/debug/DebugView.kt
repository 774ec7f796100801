/*
 * An expandable debug panel that, on each expand, builds and shows an action menu styled from the
 * current theme, and reports the user's choice to a DebugViewListener as a Bundle. Choices arrive
 * in two ways: option picks from a ChoiceLayout through onOptionSelected, and taps on menu items
 * through the ActionMenu callback. applyTheme only stores the ThemeController, and setupMenu reads
 * it when the menu is built, so a theme set while expanded shows on the next expand. Option picks
 * collapse the panel directly, and collapse is also passed as the callback to the menu's show.
 */
package com.synevik.library.utils.views.debug

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.utils.views.expandablelayout.HcExpandableLayout
import app.ui.ChoiceLayout
import chat.ChatMessage
import com.synevik.library.R
import com.synevik.library.R.font as FontIds
import com.synevik.library.R.string as StringIds
import theme.ThemeController
import xj.ActionMenu
import xj.ActionMenuItem

class DebugView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : HcExpandableLayout(context, attrs),
        ThemeController.ThemeListener,
        ChoiceLayout.Listener {

    private var themeController: ThemeController? = null
    private var listener: DebugViewListener? = null

    /**
     * Sends one of two Bundle shapes, then collapses the panel whether or not a listener is set.
     */
    override fun onOptionSelected(item: ChatMessage.OptionItem) {
        // These four values are status toggles, forwarded under the "type" key with no extra data;
        // every other value is read as a content type.
        if (item.value == "rating show" || item.value == "rating hide" ||
                item.value == "online" || item.value == "offline") {
            listener?.onSelection(bundleOf(
                    "type" to item.value
            ))
        } else {
            val type = ChatMessage.Content.ContentType.fromValue(item.value)

            // The listener gets the parsed type under "value" and a sample option list under
            // "data", which is empty for most types.
            listener?.onSelection(bundleOf(
                    "value" to type,
                    "data" to options(type)
            ))
        }

        collapse()
    }

    /**
     * Only BOOLEAN and COLLECTION get sample options, each with an empty first argument; every
     * other type maps to an empty list.
     */
    private fun options(type: ChatMessage.Content.ContentType): ArrayList<ChatMessage.OptionItem> {
        return when (type) {
            ChatMessage.Content.ContentType.BOOLEAN -> arrayListOf(
                    ChatMessage.OptionItem("", "Yes"),
                    ChatMessage.OptionItem("", "No")
            )
            ChatMessage.Content.ContentType.COLLECTION -> arrayListOf(
                    ChatMessage.OptionItem("", "Lorem ipsum"),
                    ChatMessage.OptionItem("", "Lorem ipsum dolor "),
                    ChatMessage.OptionItem("", "Lorem ipsum dolor sit amet"),
                    ChatMessage.OptionItem("", "Lorem ipsum dolor sit amet, consectetur")
            )
            else -> arrayListOf()
        }
    }

    /**
     * Builds a new menu each time the view is expanded.
     */
    private fun setupMenu() {
        // The section holds a single item: a group-1 "Show customer data" entry.
        val items = mutableListOf<ActionMenuItem>()

        items.addAll(mutableListOf(
                ActionMenuItem.createWithGroup(
                        1,
                        R.drawable.hc_ic_customer_data,
                        "Show customer data"
                ).apply {
                    // This Bundle uses the same "type" key as the status toggles in
                    // onOptionSelected, so the listener can handle both kinds of selection the
                    // same way.
                    extra = bundleOf(
                            "type" to "MENU_SHOW_USER_DATA_VALUE"
                    )
                }
        ))

        val section = ActionMenu.ActionMenuSection.Builder()
                .withTitle(context?.getString(StringIds.debugMenuTitle))
                .withOptions(items)
                .build()

        // Until applyTheme delivers a controller, the default theme is used.
        val theme = themeController?.getTheme() ?: HCTheme.Builder(HCTheme.Type.DEFAULT).build()
        // A custom main color tints the icons; otherwise the message-menu icon color from the
        // theme is used.
        val iconTint = if (theme.usesCustomMainColor()) {
            theme.mainColor
        } else {
            theme.messageArea.messageMenuIconColor
        }
        // The title and item text use the primary font, and the section title uses the secondary
        // font.
        val titleFontTypeface = ResourcesCompat.getFont(context, FontIds.primary)
        val summaryFontTypeface = ResourcesCompat.getFont(context, FontIds.secondary)
        val actionItemFontTypeface = ResourcesCompat.getFont(context, FontIds.primary)

        ActionMenu.Builder(context)
                .withSections(section)
                .withSectionTitleColor(theme.messageArea.messageMenuSummaryTextColor)
                .withActionItemsTextColor(theme.messageArea.messageMenuTextColor)
                .withActionItemsIconColor(iconTint)
                .withBackgroundColor(theme.messageArea.messageMenuBackgroundColor)
                .withTitleTypeface(titleFontTypeface)
                .withSectionTitleFontTypeface(summaryFontTypeface)
                .withActionItemsTextTypeface(actionItemFontTypeface)
                .onActionItemSelected(object : ActionMenu.OnActionItemSelectedListener {
                    override fun onActionItemSelected(item: ActionMenuItem) {
                        // The item's extra Bundle is forwarded unchanged.
                        listener?.onSelection(item.extra)
                    }
                })
                .build()
                .show(this) { collapse() }
    }

    override fun applyTheme(themeController: ThemeController) {
        // Not applied right away; the menu built on the next expand uses it.
        this.themeController = themeController
    }

    override fun setExpanded(value: Boolean) {
        super.setExpanded(value)

        // The menu is built and shown only when the panel opens; collapsing builds nothing.
        if (value) setupMenu()
    }

    fun setListener(listener: DebugViewListener?) {
        this.listener = listener
    }

    interface DebugViewListener {
        fun onSelection(data: Bundle)
    }
}
