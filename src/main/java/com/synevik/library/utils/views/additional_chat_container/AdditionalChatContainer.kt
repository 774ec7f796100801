/*
 * Shows a collapsible panel that holds one piece of extra chat input at a time: a card of choices,
 * a themed note card, or a quick-reply panel. Each public show method clears the current children,
 * builds its view, adds it and calls expand. The expansion listener fades the child in step with
 * the fraction, slides the top margin, and drops all children once collapsed. applyTheme only
 * stores the theme controller, which is read when content is built, so it must be set before a
 * show method for the content to be themed. Choice and quick-reply events go out through
 * ContainerListener.
 */
package com.synevik.library.utils.views.additional_chat_container

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.synevik.library.R
import com.synevik.library.utils.views.expandablelayout.HcExpandableLayout
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView
import chat.ChatMessage
import chat.quickreply.QuickReplyPanel
import theme.ThemeController
import app.ui.ChoiceLayout
import app.utils.ColorUtils
import app.utils.dpToPx
import app.utils.getChildAtOrNull

internal class AdditionalChatContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : HcExpandableLayout(context, attrs), ThemeController.ThemeListener, ChoiceLayout.Listener {

    /**
     * Kept from the last setParameters call and passed back with the chosen option; while it is
     * null, selections are ignored.
     */
    private var parameters: ChatMessage.Parameters? = null
    private var listener: ContainerListener? = null

    /**
     * Null until applyTheme runs; every builder skips its theming step while it is null.
     */
    private var themeController: ThemeController? = null

    init {
        setOnExpansionUpdateListener(object : HcExpandableLayout.OnExpansionUpdateListener {
            override fun onExpansionUpdate(expansionFraction: Float, state: Int) {
                // The first child's opacity follows the fraction, so it is invisible at 0 and
                // opaque at 1; when the lookup yields null the safe call skips this.
                getChildAtOrNull(0)?.alpha = expansionFraction

                // Collapsed clears the content; collapsing and expanding move the top margin along with the fraction
                when (state) {
                    COLLAPSED -> {
                        removeAllViews()
                    }
                    COLLAPSING, EXPANDING -> {
                        // The cast needs the parent to supply margin layout params; any other
                        // params type throws ClassCastException.
                        val p = layoutParams as ViewGroup.MarginLayoutParams
                        // Pulls the panel up by as much as 15 dp as it opens. With 15 dp = 45 px
                        // and fraction 0.5, the top margin is -(22.5).toInt() = -22 px. The margin
                        // is set only in these two moving states.
                        p.setMargins(0,  -(dpToPx(context, 15) * expansionFraction).toInt(), 0, 0)
                        layoutParams = p
                    }
                }
            }
        })
    }

    /**
     * Nests the choice layout in a padded scroll view inside a card, then adds the card without
     * clearing, so callers must remove old children first.
     */
    private fun addOptionsCard(itemType: ChoiceLayout.ItemType, optionList: List<ChatMessage.OptionItem>) {
        val p = dpToPx(context, 15)
        val cardView = HcOptRoundCardView(context)
        val cardParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        cardParams.setMargins(0, p, 0, 0)
        cardView.layoutParams = cardParams
        cardView.cardElevation = dpToPx(cardView.context, 7).toFloat()
        cardView.radius = dpToPx(cardView.context, 7).toFloat()
        cardView.applyElevatedStyle()

        val scrollView = ScrollView(context)
        scrollView.layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        scrollView.setPadding(p, p, p, p)
        cardView.addView(scrollView)

        val choiceLayout = ChoiceLayout(context)
        choiceLayout.layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // The theme is applied before the items are set, and only when a controller is stored.
        themeController?.let { choiceLayout.applyTheme(it) }
        choiceLayout.setItems(optionList, itemType)
        // Choices come back to this container through onOptionSelected.
        choiceLayout.setListener(this)

        scrollView.addView(choiceLayout)
        addView(cardView)
    }

    override fun onOptionSelected(item: ChatMessage.OptionItem) {
        // Without stored parameters the method returns before notifying or collapsing, so the card
        // stays open.
        val parameters = parameters ?: return
        listener?.onItemSelected(parameters, item)
        // Once the collapse reaches COLLAPSED, the card is removed.
        collapse()
    }

    /**
     * Stores the parameters even when their type has no card. A null options list gives an empty
     * card.
     */
    fun setParameters(parameters: ChatMessage.Parameters) {
       this.parameters = parameters
        val optionList = parameters.options ?: emptyList()
        removeAllViews()
        // BOOLEAN maps to a boolean choice list and COLLECTION to an option list. Any other type
        // leaves the container empty and skips expand(), so the expansion state is unchanged.
        when (parameters.type) {
            ChatMessage.Parameters.Type.BOOLEAN -> {
                addOptionsCard(ChoiceLayout.ItemType.BOOLEAN, optionList)
            }
            ChatMessage.Parameters.Type.COLLECTION -> {
                addOptionsCard(ChoiceLayout.ItemType.OPTION_SELECTION, optionList)
            }
            else -> return
        }
        expand()
    }

    /**
     * Replaces the content with the card inflated from the layout, with 15 dp margins on every
     * side. Without a theme controller, the card is shown as its layout styles it.
     */
    fun showThemedCard() {
        removeAllViews()
        val cardView = LayoutInflater.from(context).inflate(R.layout.hc_cb_first_reply_card_view, this, false)
        val cardParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val margins = dpToPx(context, 15)
        cardParams.setMargins(margins, margins, margins, margins)
        cardView.layoutParams = cardParams
        // The cast and both !! require the layout root to be an HcOptRoundCardView that holds both
        // ids, otherwise this throws. Text and icon colours are chosen from the background so they
        // contrast with it.
        themeController?.let { themeController ->
            val backgroundColor = themeController.getColor("chatArea.additionalMessagesBackgroundColor")
            (cardView as HcOptRoundCardView).apply {
                radius = dpToPx(cardView.context, 7).toFloat()
                applyFlatStyle()
                setCardBackgroundColor(backgroundColor)
            }
            cardView.findViewById<TextView>(R.id.cvNoteTextView)!!.setTextColor(ColorUtils.contrastTextColor(backgroundColor))
            cardView.findViewById<AppCompatImageView>(R.id.cvInfoIcon)!!
                    .setColorFilter(ColorUtils.contrastIconColor(backgroundColor), PorterDuff.Mode.SRC_IN)
        }
        addView(cardView)
        expand()
    }

    /**
     * Replaces the content with a quick-reply panel whose action forwards the tapped reply index
     * to onActionPressed.
     */
    fun addActionButton() {
        removeAllViews()

        QuickReplyPanel(context).also {
            it.layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            it.action = { replyIndex ->
                listener?.onActionPressed(replyIndex)
            }
            themeController?.let(it::applyTheme)
        }.also(::addView)
        expand()
    }

    /**
     * Only stores the controller. It takes effect the next time content is built, and views
     * already shown keep their look.
     */
    override fun applyTheme(themeController: ThemeController) {
        this.themeController = themeController
    }

    fun setListener(listener: ContainerListener?) {
        this.listener = listener
    }

    interface ContainerListener {
        fun onItemSelected(parameters: ChatMessage.Parameters, item: ChatMessage.OptionItem)
        fun onActionPressed(index: Int)
    }
}
