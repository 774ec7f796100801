/*
 * Search input widget that inflates an EditImageBinding layout into itself and connects its text
 * field, clear icon, side icons and card to callbacks the caller can set. Edits to the text go two
 * ways: an immediate watcher shows or hides the clear icon through two shared animators, and a
 * debounced watcher reports the text to afterTextChangedListener. XML attributes are applied after
 * the default listeners and IME settings, so styled values replace those defaults. Once the view
 * is attached to a RecyclerView, scroll callbacks call expand or collapse. These slide the whole
 * view vertically, and the expanded and animating flags make them ignore requests while a slide is
 * running.
 */
package com.synevik.library.utils.views.search_view

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.updateMarginsRelative
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.EditImageBinding
import app.utils.ContextUtils
import com.synevik.library.R
import com.synevik.library.R.font as FontIds
import watchers.DebouncedTextWatcher
import scroll.ScrollThresholdListener

class SearchFieldView : FrameLayout {

    /**
     * Only this constructor skips applyAttributes, because there is no attribute set. In every
     * constructor the binding is inflated before setupListeners, because each listener reads from
     * it.
     */
    constructor(context: Context) : super(context) {
        binding = EditImageBinding.inflate(LayoutInflater.from(context), this, true)
        setupListeners()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        binding = EditImageBinding.inflate(LayoutInflater.from(context), this, true)
        setupListeners()
        // Runs after setupListeners so that imeOptions and inputType from XML replace the defaults
        // set there.
        applyAttributes(attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    ) {
        binding = EditImageBinding.inflate(LayoutInflater.from(context), this, true)
        setupListeners()
        applyAttributes(attributeSet)
    }

    /**
     * Assigned in each constructor body. Property initializers run before that body, so the
     * animators below cannot use the binding.
     */
    private val binding: EditImageBinding

    var onFocusChangedListener: ((hasFocus: Boolean) -> Unit)? = null
    /**
     * One animator instance for each direction, shared by every clear-icon transition.
     * startFocusAnimation retargets both on each call.
     */
    private val focusInAnimator: Animator =
        AnimatorInflater.loadAnimator(context, R.animator.focus_in)
    private val focusOutAnimator: Animator =
        AnimatorInflater.loadAnimator(context, R.animator.focus_out)
    /**
     * Last value passed to the focus animators, so setClearButtonVisible animates only on a real
     * change.
     */
    private var clearButtonVisible: Boolean = false
    /**
     * expanded becomes true once the view has slid upward out of its resting place. animating
     * blocks expand and collapse while a slide is in progress.
     */
    private var expanded: Boolean = false
    private var animating: Boolean = false

    /** Type of icon visibility */
    var iconsVisibilityType: Int = VISIBILITY_BOTH

    /**
     * Invoked by clicks on binding.cardRoot.
     */
    var onInputClickListener: (() -> Unit)? = null

    fun setHint(string: String?) {
        setHintStr(string)
    }

    var afterTextChangedListener: ((text: String) -> Unit)? = null

    /**
     * Forwarded to the inner text field only when non-null.
     */
    var editorActionListener: TextView.OnEditorActionListener? = null
        set(value) {
            if (value != null) {
                binding.text.setOnEditorActionListener(value)
            }
            field = value
        }

    private fun setupListeners() {
        // The caller's hook runs before clearing, so it still sees the old text. Clearing then
        // fires both watchers, which hide the clear icon and pass the empty text to the debounced
        // path.
        binding.iconClear.setOnClickListener {
            onClearIconClick?.invoke()
            clearText()
        }

        // Defaults that applyAttributes overwrites when XML sets imeOptions or inputType.
        binding.text.imeOptions = EditorInfo.IME_ACTION_SEARCH
        binding.text.inputType = InputType.TYPE_CLASS_TEXT

        binding.text.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Needs focus and non-whitespace text, e.g. typing "  " keeps the clear icon
                // hidden.
                setClearButtonVisible(
                    binding.text.hasFocus() && s != null && !s.isBlank()
                )
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.text.addTextChangedListener(DebouncedTextWatcher(500L) {
            val text = binding.text.text.toString()
            // Drops one- and two-character queries but still reports empty text: "" is reported,
            // "ab" is dropped, "abc" is reported.
            if (text.length in 1..2) return@DebouncedTextWatcher
            afterTextChangedListener?.invoke(text)
        })

        // This check uses emptiness, not blankness, so regaining focus while holding "  " shows
        // the clear icon.
        binding.text.setOnFocusChangeListener { v, hasFocus ->
            val isSearchClearEnabled = text?.isNotEmpty() ?: false
            setClearButtonVisible(hasFocus && isSearchClearEnabled)
            /**
             * Listen to be notified when this input is focused or loses focused
             */
            onFocusChangedListener?.invoke(hasFocus)
        }

        binding.cardRoot.setOnClickListener {
            onInputClickListener?.invoke()
        }

    }

    /**
     * Reads directly from the EditText. Setting it goes through setText, so both text watchers
     * fire as they do for typing.
     */
    var text: String?
        get() = binding.text.text?.toString()
        set(value) {
            setTextStr(value)
        }

    fun clearText() {
        binding.text.text?.clear()
    }

    /**
     * Focus is held by the inner field, not this FrameLayout, so it is cleared too. That fires the
     * focus listener, which hides the clear icon.
     */
    override fun clearFocus() {
        super.clearFocus()
        binding.text.clearFocus()
    }

    /**
     * The function to make this view react to [RecyclerView] scrolls.
     * @param recyclerView a recycler view to handle.
     * @param onClose a place to make the system stuff upon this view being closed.
     */
    fun attachToRecyclerView(recyclerView: RecyclerView, onClose: (() -> Unit)? = null) {
        // Stored for collapse, which invokes it each time a slide back into place finishes or is
        // cancelled.
        onCloseListener = onClose
        // The safe area is 50dp converted to pixels for this context, and the listener reports
        // through toggleOnScroll.
        recyclerView.addOnScrollListener(
            ScrollThresholdListener(
                safeArea = ContextUtils.dpToPx(context, 50f),
                onThresholdItemCrossed = ::toggleOnScroll
            )
        )
    }

    var onLeftIconClick: (() -> Unit)? = null
        set(value) {
            if (value != null) {
                // A click listener is installed only when a non-null handler is assigned.
                binding.iconLeft.setOnClickListener {
                    value.invoke()
                }
            }
            field = value
        }

    var onRightIconClick: (() -> Unit)? = null
        set(value) {
            if (value != null) {
                binding.iconRight.setOnClickListener {
                    value.invoke()
                }
            }
            field = value
        }

    var onClearIconClick: (() -> Unit)? = null

    fun setHint(resId: Int) {
        setHintStr(context.getString(resId))
    }

    fun setHintColor(color: Int) {
        binding.text.setHintTextColor(color)
    }

    /**
     * Sets the left or right icon, chosen by getIcon from iconsVisibilityType. A resId of -1, the
     * fallback used in applyAttributes, hides that icon.
     */
    fun setIcon(resId: Int) {
        val imageView = getIcon()
        imageView.setImageResource(resId)
        imageView.visibility = if (resId != -1) View.VISIBLE else View.GONE
    }

    fun setIconClearTint(@ColorInt color: Int) {
        // SRC_IN keeps the icon's alpha and replaces its colour with the given one.
        binding.iconClear.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN))
    }

    fun setIconLeft(resId: Int) {
        val imageView = binding.iconLeft
        imageView.setImageResource(resId)
        imageView.visibility = if (resId != -1) View.VISIBLE else View.GONE
    }

    fun setIconLeftTint(@ColorInt color: Int) {
        binding.iconLeft.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN))
    }

    fun setIconRight(resId: Int) {
        val imageView = binding.iconRight
        imageView.setImageResource(resId)
        imageView.visibility = if (resId != -1) View.VISIBLE else View.GONE
    }

    fun setIconRightTint(@ColorInt color: Int) {
        binding.iconRight.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN))
    }

    fun setIconTint(@ColorInt color: Int) {
        getIcon().setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN))
    }

    fun setInputBackgroundColor(@ColorInt color: Int) {
        binding.cardRoot.setCardBackgroundColor(color)
    }

    fun setTextColor(@ColorInt color: Int) {
        binding.text.setTextColor(color)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // layoutParams is present once the view sits in a parent, and the cast in adjustMargins
        // expects MarginLayoutParams.
        adjustMargins()
    }

    private fun getIcon(): ImageView {
        // VISIBILITY_LEFT selects the left icon. VISIBILITY_RIGHT, VISIBILITY_BOTH and any other
        // value select the right one.
        return if (iconsVisibilityType == VISIBILITY_LEFT) binding.iconLeft else binding.iconRight
    }

    private var onCloseListener: (() -> Unit)? = null

    /**
     * true from the scroll listener slides the view away via expand, and false brings it back via
     * collapse.
     */
    fun toggleOnScroll(visible: Boolean) {
        if (visible) expand()
        else collapse()
    }

    /**
     * Subtracts the card's margins from this view's margins, clamped at zero. For example, a start
     * margin of 24 with a card start margin of 16 becomes 8, and a card start margin of 30 gives 0
     * rather than -6.
     */
    private fun adjustMargins() {
        val viewMargins = layoutParams as MarginLayoutParams
        // Inside this class, LayoutParams resolves to FrameLayout.LayoutParams.
        val cardViewMargins = binding.cardRoot.layoutParams as LayoutParams

        viewMargins.updateMarginsRelative(
            (viewMargins.marginStart - cardViewMargins.marginStart).coerceAtLeast(0),
            (viewMargins.topMargin - cardViewMargins.topMargin).coerceAtLeast(0),
            (viewMargins.marginEnd - cardViewMargins.marginEnd).coerceAtLeast(0),
            (viewMargins.bottomMargin - cardViewMargins.bottomMargin).coerceAtLeast(0)
        )
    }

    private fun applyAttributes(attributeSet: AttributeSet?) {
        // The TypedArray from obtainStyledAttributes is recycled after the loop.
        context?.obtainStyledAttributes(attributeSet, R.styleable.searchFieldView)?.apply {
            (0 until indexCount).forEach {
                val attr = getIndex(it)
                when (attr) {
                    R.styleable.searchFieldView_hint -> setHintStr(getString(attr))
                    R.styleable.searchFieldView_icon -> setIcon(getResourceId(attr, -1))
                    R.styleable.searchFieldView_iconLeft -> setIconLeft(getResourceId(attr, -1))
                    R.styleable.searchFieldView_iconRight -> setIconRight(getResourceId(attr, -1))
                    R.styleable.searchFieldView_text -> setTextStr(getString(attr))
                    R.styleable.searchFieldView_imeOptions -> {
                        binding.text.imeOptions = getInt(attr, EditorInfo.IME_ACTION_SEARCH)
                    }
                    R.styleable.searchFieldView_iconTint -> {
                        // Read as a resource id and not as a colour value, then resolved through
                        // the resources with no theme.
                        getResourceId(attr, android.R.color.darker_gray).let { color ->
                            setIconTint(
                                ResourcesCompat.getColor(
                                    context.resources,
                                    color,
                                    null
                                )
                            )
                        }
                    }
                    R.styleable.searchFieldView_textColor -> setTextColor(getColor(attr, Color.GRAY))
                    R.styleable.searchFieldView_hintTextColor -> binding.text.setHintTextColor(
                        getColor(attr, Color.GRAY)
                    )
                    // VISIBILITY_BOTH shows both icons, VISIBILITY_LEFT or VISIBILITY_RIGHT shows
                    // only the matching one, and any other value hides both.
                    R.styleable.searchFieldView_iconsVisibilityType -> {
                        iconsVisibilityType = getInt(attr, VISIBILITY_BOTH)
                        binding.iconRight.visibility =
                            if (iconsVisibilityType == VISIBILITY_RIGHT || iconsVisibilityType == VISIBILITY_BOTH)
                                View.VISIBLE
                            else
                                View.GONE
                        binding.iconLeft.visibility =
                            if (iconsVisibilityType == VISIBILITY_LEFT || iconsVisibilityType == VISIBILITY_BOTH)
                                View.VISIBLE
                            else
                                View.GONE
                    }
                    R.styleable.searchFieldView_maxLines -> {
                        binding.text.maxLines = getInt(attr, 1)
                    }
                    R.styleable.searchFieldView_inputType -> {
                        // Replaces the TYPE_CLASS_TEXT default. Choosing exactly the text-password
                        // combination also stops the clear icon from ever appearing.
                        binding.text.inputType = getInt(attr, InputType.TYPE_NULL)
                    }
                    R.styleable.searchFieldView_maxLength -> {
                        // A negative or absent value leaves the filters unchanged. A non-negative
                        // value replaces the whole filter array with a single LengthFilter.
                        getInt(attr, -1).let { maxLength ->
                            if (maxLength >= 0) {
                                binding.text.filters = arrayOf(InputFilter.LengthFilter(maxLength))
                            }
                        }
                    }
                    R.styleable.searchFieldView_bold -> {
                        // Only the integer 1 switches to the bold font.
                        if (getInt(attr, 0) == 1) {
                            binding.text.typeface = ResourcesCompat.getFont(context, FontIds.bold)
                        }
                    }
                }
            }
            recycle()
        }
    }

    private fun setClearButtonVisible(visible: Boolean) {
        // The password early return leaves clearButtonVisible unchanged, so that field never
        // starts the focus animation.
        if (clearButtonVisible != visible) {
            // always false if we have PASSWORD input type
            if (binding.text.inputType == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)) return
            clearButtonVisible = visible

            val close = binding.iconClear
            val loader = binding.iconRight
            // iconRight is passed as loader and trades places with the clear icon through the two
            // shared animators.
            startFocusAnimation(clearButtonVisible, close, loader)
        }
    }

    /**
     * Moves the view from above its resting place down to translationY 0. The start offset is
     * minus its height plus both vertical margins, e.g. height 56, top 8 and bottom 4 give -68.
     */
    private fun animateSlideIn(
        view: View,
        animationDuration: Long = 175L,
        callback: ((Boolean) -> Unit)? = null
    ) {
        // Calculate the initial Y position for the slide in animation
        val initialY = -view.height.toFloat() - ((view.layoutParams as? MarginLayoutParams)?.topMargin ?: 0) - ((view.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0)

        // Create a slide in animation
        val slideIn = ObjectAnimator.ofFloat(view, "translationY", initialY, 0f)
        slideIn.duration = animationDuration
        slideIn.addListener(SlideInListener(callback))
        slideIn.start()
    }

    /**
     * Mirror of animateSlideIn: it moves from 0 up to the same offset and leaves the view
     * translated when it ends.
     */
    private fun animateSlideOut(view: View, animationDuration: Long = 175L, callback: ((Boolean) -> Unit)? = null) {
        // Calculate the target Y position for the slide out animation
        val targetY = -view.height.toFloat() - ((view.layoutParams as? MarginLayoutParams)?.topMargin ?: 0) - ((view.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0)

        // Create a slide out animation
        val slideOut = ObjectAnimator.ofFloat(view, "translationY", 0f, targetY)
        slideOut.duration = animationDuration
        slideOut.addListener(SlideOutListener(callback))
        slideOut.start()
    }

    private fun startFocusAnimation(isFocused: Boolean, closeView: View, loader: View) {

        // When the icon becomes visible, focus_in runs on the right icon and focus_out on the
        // clear icon. When it is hidden, the targets swap.
        if (isFocused) {
            focusInAnimator.setTarget(loader)
            focusOutAnimator.setTarget(closeView)

            focusInAnimator.start()
            focusOutAnimator.start()
        } else {
            focusInAnimator.setTarget(closeView)
            focusOutAnimator.setTarget(loader)

            focusInAnimator.start()
            focusOutAnimator.start()
        }
    }

    private fun setTextStr(string: String?) {
        binding.text.setText(string)
    }

    private fun setHintStr(string: String?) {
        binding.text.hint = string
    }

    /**
     * Ignored if already expanded or mid-slide. The callback runs on both end and cancel, so the
     * flags reset either way.
     */
    fun expand() {
        if (expanded || animating) return

        animating = true
        animateSlideOut(this) {
            expanded = true
            animating = false
        }
    }

    /**
     * Runs only from the expanded state and again ignores requests while a slide is running.
     */
    fun collapse() {
        if (!expanded || animating) return

        animating = true
        animateSlideIn(this) {
            expanded = false
            animating = false
            onCloseListener?.invoke()
        }
    }

    /**
     * Values for iconsVisibilityType, also matched against the integer read from the
     * iconsVisibilityType XML attribute.
     */
    companion object {
        const val VISIBILITY_LEFT = 0
        const val VISIBILITY_RIGHT = 1
        const val VISIBILITY_BOTH = 2
    }
}
