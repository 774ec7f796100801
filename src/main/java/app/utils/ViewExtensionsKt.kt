/*
 * Extension helpers for Android views: bounds-checked child lookup, fading visibility changes,
 * avatar binding with a placeholder, quick-tap handling that focuses and clicks, color tinting and
 * RecyclerView dividers. The tap listener routes through the private focusView, which hides the
 * keyboard, makes a target focusable and then runs an optional callback.
 */
package app.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.res.ResourcesCompat
import coil.clear
import com.goodayapps.widget.AvatarDrawable
import com.goodayapps.widget.AvatarView
import com.synevik.library.R
import decoration.DividerDecoration

/**
 * Returns null instead of throwing when the group or index is null or the index is outside 0 until
 * childCount; e.g. index 3 with three children gives null.
 */
fun ViewGroup?.getChildAtOrNull(index: Int?): View? {
    if (this == null || index == null || index !in 0 until childCount) return null
    return getChildAt(index)
}

fun View.animateVisible(duration: Long = 100) {
    if (visibility != View.VISIBLE) {
        // Alpha starts at 0 so the fade begins transparent; a view that is already visible is left
        // alone, so repeated calls do not restart the fade.
        alpha = 0f
        visibility = View.VISIBLE
        animate().setDuration(duration).alpha(1f)
    }
}

fun View.animateGone(duration: Long = 100) {
    if (visibility != View.GONE) {
        // Visibility becomes GONE only when the fade ends, which leaves alpha at 0; animateVisible
        // resets alpha before showing the view again.
        animate().setDuration(duration).alpha(0f).withEndAction { visibility = View.GONE }
    }
}

fun View.setVisibleOrGone(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

fun View.setVisibleOrInvisible(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
}

fun View?.removeFromParent() {
    if (this == null) return
    (parent as? ViewGroup)?.removeView(this)
}

fun RecyclerView.isFirstVisibleItem(position: Int): Boolean {
    layoutManager.let {
        // Yields false when the layout manager is null or is not a LinearLayoutManager, because
        // the null result never equals position.
        return (it as? LinearLayoutManager)?.findFirstVisibleItemPosition() == position
    }
}

fun AvatarView.bindAvatar(
    url: String?,
    name: String?,
    @ColorInt bgColor: Int,
    placeholderDrawable: Drawable? = null,
    @ColorInt textColor: Int? = null
) {
    val placeholderText = name.getFirstUpperChar()
    clear()

    // Text color falls back to white when none is given. The placeholder settings are applied
    // before an image is chosen, so they hold in every branch.
    textColor?.let { this@bindAvatar.setTextColor(it) } ?: this@bindAvatar.setTextColor(Color.WHITE)
    setBackgroundPlaceholderColor(bgColor)
    setPlaceholderText(placeholderText)
    setVolumetricType(AvatarDrawable.Volumetric.PLACEHOLDER)
    setTextTypeface(ResourcesCompat.getFont(context, R.font.avatar_font))

    if (url.isNullOrBlank()) {
        if (placeholderDrawable != null) {
            setImageDrawable(placeholderDrawable)
        } else {
            setImageDrawable(null)
            this@bindAvatar.clear()
        }
    } else {
        loadImage(view = this@bindAvatar, imagePath = url)
    }
}

/**
 * The target gets focus only after the keyboard is hidden, and runAfterFocus runs last, once focus
 * has been requested.
 */
private fun View.focusView(p: View?, runAfterFocus: (() -> Unit)?) {
    context.hideKeyboard()
    //Change first view focus capabilities
    (p ?: this).apply {
        isFocusable = true
        isClickable = true
        isFocusableInTouchMode = true
        requestFocus()
    }
    runAfterFocus?.invoke()
}

@SuppressLint("ClickableViewAccessibility")
fun View?.setOnQuickTapListener(p: View? = null, runAfterFocus: (() -> Unit)? = null) {
    if (this == null) return
    // Returning false leaves normal touch handling intact, but for a quick tap's ACTION_UP. A tap
    // counts as quick when ACTION_UP comes within 400 ms of ACTION_DOWN, e.g. down at 1000 ms and
    // up before 1400 ms.
    setOnTouchListener(object : View.OnTouchListener {
        // Each listener keeps its own value, which starts at 0, so an up without a prior down is
        // never treated as quick.
        private var downTime: Long = 0

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> downTime = System.currentTimeMillis()
                MotionEvent.ACTION_MOVE -> {
                    // A drag that moves past the bottom also focuses. Here event.y is relative to
                    // the touched view, while bottom is the view's edge in its parent's
                    // coordinates.
                    if (event.y > this@setOnQuickTapListener.bottom) {
                        v.focusView(p, runAfterFocus)
                    }
                }

                MotionEvent.ACTION_UP -> {
                    if (downTime + 400 > System.currentTimeMillis()) {
                        v.focusView(p, runAfterFocus)
                        // The click is raised by hand because taps are detected here; the view's
                        // own handling gets a cancel instead, so it does not click a second time.
                        this@setOnQuickTapListener.performClick()
                        v.onTouchEvent(MotionEvent.obtain(event).apply { action = MotionEvent.ACTION_CANCEL })
                        return true
                    }
                }
            }
            return false
        }
    })
}

fun ImageView.setTintColor(@ColorInt color: Int) {
    setColorFilter(color, PorterDuff.Mode.SRC_IN)
}

fun Drawable.tintDrawable(context: Context, color: Int) {
    // Unlike setTintColor, color here is a resource id resolved through getColorCompat, not a
    // color value.
    colorFilter = PorterDuffColorFilter(context.getColorCompat(color), PorterDuff.Mode.SRC_IN)
}

fun View.getColorCompat(id: Int): Int = context.getColorCompat(id)

fun RecyclerView.addDivider(
    orientation: Int = RecyclerView.VERTICAL,
    startSpace: Int = 0,
    endSpace: Int = 0,
    height: Int = context.dpToPx(1),
    @ColorInt color: Int? = null,
    affectDraw: Boolean = true,
    itemFilter: DividerDecoration.Listener? = null
) {
    val colorDrawable = ColorDrawable(color ?: 0x33000000)
    // When affectDraw is false the spaces swap: startSpace 16 and endSpace 0 give spaceBefore 0
    // and spaceAfter 16. The same height serves as both dividerHeight and height, and with no
    // color a fixed default is used.
    val divider = DividerDecoration(
        drawable = colorDrawable,
        spaceBefore = if (affectDraw) startSpace else endSpace,
        spaceAfter = if (affectDraw) endSpace else startSpace,
        dividerHeight = height,
        height = height,
        listener = itemFilter
    )
    divider.setOrientation(orientation)
    addItemDecoration(divider)
}

fun EditText.getTextString(): String? = text?.toString()
