/*
 * Builds a rounded card holding a bold title and a row of three icon-and-label option buttons, and
 * reports which option the user releases on. Everything visual is built once during construction:
 * property initializers fix the colors and sizes, then init calls buildCard, which nests
 * createContent, createTitle, createButtonsRow and createButton. Touches on the button row go to
 * SelectionTouchListener, which tracks the button under the finger, highlights its label and lifts
 * its icon. On release it invokes action with a 1-based option number, and the shared actionSent
 * flag limits that callback to a single call per panel.
 */
package chat.quickreply

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView
import app.utils.ColorUtils
import app.utils.dpToPx
import app.utils.resolveColor
import com.synevik.library.R
import theme.ThemeController

internal class QuickReplyPanel(context: Context) :
    FrameLayout(context), ThemeController.ThemeListener {

    /**
     * Receives 1 for the first button, 2 for the second and 3 for the third; while it is null,
     * releases are dropped silently.
     */
    var action: ((optionNumber: Int) -> Unit)? = null
    /**
     * Read only by getBackgroundColorCard; while null, white is the base for the card and text
     * colors.
     */
    private var themeController: ThemeController? = null
    /**
     * Set after the first reported release and never cleared in this class, so each panel reports
     * at most one option.
     */
    private var actionSent = false

    /**
     * Debug mode
     */
    var debug = false

    /**
     * Evaluated during construction, before `applyTheme` can set `themeController`, so the
     * base color here is always `Color.WHITE`. A later theme change does not recompute it.
     */
    private val titleColor = ColorUtils.withOpacity(
        getBackgroundColorCard()
    )
    /**
     * Computed the same way as titleColor; given to every button label at creation and restored on
     * each deselection.
     */
    private val defaultTextColor = ColorUtils.withOpacity(
        getBackgroundColorCard()
    )
    /**
     * Indexed by the zero-based button position in the row: the first button highlights with
     * highlightColor1, the third with highlightColor3.
     */
    private val highlightColors = arrayOf(
        context.resolveColor(R.color.highlightColor1),
        context.resolveColor(R.color.highlightColor2),
        context.resolveColor(R.color.highlightColor3)
    )

    /**
     * These dp sizes are read only while init builds the views, so assigning them after
     * construction changes nothing already on screen. With the defaults, a 70 dp icon sits at the
     * bottom of an 80 dp box, leaving 10 dp above it.
     */
    var iconSize = 70
    var iconContainerSize = 80
    var titleMarginHorizontal = 30
    var titleContainerMarginVertical = 10
    var buttonsContainerPaddingHorizontal = 10
    var buttonsContainerPaddingVertical = 10
    var mainContainerPaddingHorizontal = 10
    var mainContainerPaddingVertical = 10
    var marginHorizontal = 10
    var marginVertical = 10
    var cardRadius = 7

    init {
        // Transparent, so only the card is visible.
        setBackgroundColor(Color.TRANSPARENT)
        // Runs after all property initializers above, so the sizes and colors it reads already
        // hold their values.
        buildCard()
    }

    private fun createButtonsRow(): View {
        return LinearLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER

            // One params object with width 0 and weight 1 is shared by all three buttons, which
            // splits the row width equally; editing it affects every button.
            val params = LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT)
            params.weight = 1f


            val mainPaddingHorizontal = context.dpToPx(buttonsContainerPaddingHorizontal)
            val mainPaddingVertical = context.dpToPx(buttonsContainerPaddingVertical)

            // No top padding, so the row sits directly under the title's bottom margin.
            setPadding(
                mainPaddingHorizontal,
                0,
                mainPaddingHorizontal,
                mainPaddingVertical
            )

            addView(createButton(params, R.drawable.option_one, R.string.optionOne))
            addView(createButton(params, R.drawable.option_two, R.string.optionTwo))
            addView(createButton(params, R.drawable.option_three, R.string.optionThree))

            // The listener sits on the row, so event coordinates are in the row's space, the same
            // space as the children's left, top, right and bottom used for hit testing.
            setOnTouchListener(SelectionTouchListener())
        }
    }

    private fun createButton(
        params: LinearLayout.LayoutParams,
        icon: Int,
        label: Int
    ): View {
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = params
            gravity = Gravity.CENTER_HORIZONTAL
        }

        val iconSize = root.context.dpToPx(iconSize)
        val iconContainerSize = root.context.dpToPx(iconContainerSize)

        val iconImage = AppCompatImageView(root.context).apply {
            layoutParams = FrameLayout.LayoutParams(iconSize, iconSize).apply {
                // Bottom alignment leaves the spare container space above the icon, where the
                // selection lift moves it.
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            }
            setImageResource(icon)
        }

        val iconContainer = FrameLayout(root.context).apply {
            layoutParams = FrameLayout.LayoutParams(iconContainerSize, iconContainerSize)
            addView(iconImage)
        }

        val labelView = AppCompatTextView(root.context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            typeface = ResourcesCompat.getFont(context, R.font.regular)

            layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            setText(label)
            gravity = Gravity.CENTER
            setTextColor(defaultTextColor)
        }

        root.addView(iconContainer)
        root.addView(labelView)

        val labelLp = labelView.layoutParams as MarginLayoutParams
        // Applied after the label has joined root; the 6 dp top gap separates the label from the
        // icon box above it.
        labelLp.setMargins(0, root.context.dpToPx(6), 0, 0)

        return root
    }

    private fun createContent(): View {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

            val mainPaddingHorizontal = context.dpToPx(mainContainerPaddingHorizontal)
            val mainPaddingVertical = context.dpToPx(mainContainerPaddingVertical)

            setPadding(
                mainPaddingHorizontal,
                mainPaddingVertical,
                mainPaddingHorizontal,
                mainPaddingVertical
            )
            // The title comes first and the buttons row second, stacked vertically.
            addView(createTitle())
            addView(createButtonsRow())
        }
    }

    private fun createTitle(): TextView {
        val horizontalMargin = context.dpToPx(titleMarginHorizontal)
        val verticalMargin = context.dpToPx(titleContainerMarginVertical)

        return AppCompatTextView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).run {
                setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
                this
            }

            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            typeface = ResourcesCompat.getFont(context, R.font.bold)
            setText(R.string.quickReplyTitle)
            setTextColor(titleColor)
        }
    }

    private fun buildCard() {
        val card = HcOptRoundCardView(context)

        card.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).run {
            // marginHorizontal and marginVertical become the card's outer margins inside the
            // transparent panel.
            val paddingHorizontal = card.context.dpToPx(marginHorizontal)
            val paddingVertical = card.context.dpToPx(marginVertical)
            setMargins(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
            this
        }

        card.radius = card.context.dpToPx(cardRadius).toFloat()
        card.applyElevatedStyle()
        // The theme color is read only here, at construction; nothing in this class recolors the
        // card afterwards.
        card.setCardBackgroundColor(getBackgroundColorCard())
        card.addView(createContent())

        addView(card)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are measured with the panel's own specs before the panel sets its size.
        measureChildren(widthMeasureSpec, heightMeasureSpec)

        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.getSize(heightMeasureSpec)
        )
    }

    private fun getBackgroundColorCard(): Int {
        // Falls back to white whenever the expression is null, including when no controller has
        // been set.
        return themeController?.getColor(
            "chatArea.additionalMessagesBackgroundColor",
        ) ?: Color.WHITE
    }

    override fun applyTheme(themeController: ThemeController) {
        // Only stores the controller; the colors were already taken during construction, so views
        // already built keep their look.
        this.themeController = themeController
    }

    private inner class SelectionTouchListener : OnTouchListener {
        /**
         * The button currently shown as selected, or null; cleared on release or cancel.
         */
        private var pressedView: View? = null

        private fun applySelection(view: View?, selected: Boolean, optionNumber: Int) {
            // A null view, as when the finger is over no button, makes this a no-op.
            val container = view as? ViewGroup ?: return

            if (selected) {
                if (debug) {
                    container.setBackgroundColor(
                        Color.parseColor("#fffff000")
                    )
                }
                container.children.forEach {
                    if (it is TextView) {
                        it.typeface = ResourcesCompat.getFont(container.context, R.font.bold)
                        // getOrNull leaves the label color unchanged for an index outside 0..2,
                        // such as -1.
                        highlightColors.getOrNull(optionNumber)?.let { color ->
                            it.setTextColor(
                                color
                            )
                        }
                    }

                    // Inside a button, the only ViewGroup child is the icon box, and its first
                    // child is the icon; it rises 15 px over 300 ms.
                    if (it is ViewGroup && it.childCount > 0) {
                        val iconView = it.getChildAt(0)
                        iconView.animate().translationY(-15f).setDuration(300).start()
                    }
                }
            } else {
                if (debug) {
                    container.setBackgroundColor(Color.TRANSPARENT)
                }

                container.children.forEach {
                    if (it is TextView) {
                        it.typeface = ResourcesCompat.getFont(container.context, R.font.regular)
                        it.setTextColor(defaultTextColor)
                    }

                    if (it is ViewGroup && it.childCount > 0) {
                        val iconView = it.getChildAt(0)
                        // Stops any running rise before animating the icon back to its resting
                        // offset of 0.
                        iconView.animate().cancel()
                        iconView.animate().translationY(0f).setDuration(300).start()
                    }
                }
            }
        }

        private fun isTouchInside(view: View?, x: Float, y: Float): Boolean {
            if (view == null) return false
            // Both edges are inclusive.
            return x in view.left.toFloat()..view.right.toFloat() &&
                y in view.top.toFloat()..view.bottom.toFloat()
        }

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val group = v as? ViewGroup ?: return false

            val x = event.x
            val y = event.y

            when (event.action) {
                MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_MOVE -> {
                    val insidePressedView =
                        isTouchInside(pressedView, x, y)

                    // While the finger stays inside the selected button, nothing changes and the
                    // event is not consumed, so the animations are not restarted on every move.
                    if (pressedView != null && insidePressedView) return false

                    var selectedIndex = -1

                    for (i in 0 until group.childCount) {
                        val child = group.getChildAt(i)

                        // Because the bounds are inclusive, a point on the border between two
                        // buttons matches the earlier one in the loop. Points in the row padding
                        // match no button, which leaves -1.
                        if (x in child.left.toFloat()..child.right.toFloat() &&
                            y in child.top.toFloat()..child.bottom.toFloat()
                        ) {
                            selectedIndex = i
                            break
                        }
                    }

                    // The previous button is cleared before the new one is chosen, even when the
                    // new choice is none.
                    applySelection(pressedView, false, selectedIndex)

                    // getChildAt(-1) yields null, so moving off all buttons leaves nothing
                    // selected.
                    pressedView = group.getChildAt(selectedIndex)

                    applySelection(pressedView, true, selectedIndex)

                    // Consuming the event keeps the later MOVE, UP and CANCEL events of the
                    // gesture coming to this listener.
                    return true
                }

                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {

                    val pressedViewIndex =
                        group.indexOfChild(pressedView)

                    // A release reports the button that was pressed last; a cancelled gesture
                    // (the list took the touch over) reports nothing. Reporting is also skipped
                    // when nothing is pressed or an action was already sent.
                    if (event.action == MotionEvent.ACTION_UP && pressedViewIndex >= 0 && !actionSent) {
                        // For example, releasing on the second button gives index 1, so action
                        // receives 2.
                        action?.invoke(pressedViewIndex + 1)
                        actionSent = true
                    }

                    // The highlight is cleared on both release and cancel, whether or not an
                    // action was sent.
                    applySelection(pressedView, false, -1)

                    pressedView = null

                    // performClick resolves to the panel, not the row, because the listener has no
                    // such method of its own.
                    performClick()
                }
            }

            return false
        }
    }
}
