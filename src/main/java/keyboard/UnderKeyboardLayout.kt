/*
 * A panel that stays hidden until open() is called. A window-insets listener records the
 * keyboard's bottom inset each time it is positive. open() then gives the panel that height and
 * shows it, so the panel lines up where the keyboard was.
 */
package keyboard

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.synevik.library.R

/**
 * A panel below the input that stands in for the soft keyboard: once opened it takes the height
 * the keyboard last had, or a default one.
 */
open class UnderKeyboardLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * The height used until a keyboard inset has been seen.
     */
    private var keyboardHeight = resources.getDimensionPixelSize(R.dimen.hc_under_keyboard_height)

    init {
        visibility = GONE
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            // A zero inset, which comes while the keyboard is hidden, is ignored, so the last real
            // keyboard height is kept.
            if (ime > 0) keyboardHeight = ime
            insets
        }
    }

    fun isOpen(): Boolean = visibility == VISIBLE

    fun open() {
        // Before the view has layout params, only its visibility changes. Assigning the params
        // again asks for a new layout with the new height.
        layoutParams?.let { layoutParams = it.apply { height = keyboardHeight } }
        visibility = VISIBLE
    }
}
