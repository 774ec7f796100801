package app.ui

import android.view.ContextThemeWrapper
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import com.synevik.library.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NumericKeypadTest {

    @Test
    fun typesDigitsAndDotAndDeletes() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.HcSdkTheme)
        val typed = mutableListOf<String>()
        // As the under-keyboard panel builds it for a FLOAT input.
        val keypad = NumericKeypad(context).apply {
            setNumDotVisible(true)
            setListener(object : NumericKeypad.KeypadListener {
                override fun onKey(key: String) { typed += key }
                override fun onDelete() { typed += "<del>" }
            })
        }
        val keys = keypad.findViewById<ViewGroup>(R.id.hc_keyboard_container)!!.children.toList()
        fun key(text: String) = keys.first { it is TextView && it.text == text }

        key("4").performClick()
        key("2").performClick()
        key(".").performClick()
        keys.first { it is ImageView }.performClick()

        assertEquals(listOf("4", "2", ".", "<del>"), typed)
    }
}
