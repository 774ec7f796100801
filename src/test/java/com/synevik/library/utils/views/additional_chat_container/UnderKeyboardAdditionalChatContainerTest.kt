/*
 * Checks the numeric keypad shown under the keyboard in `FLOAT` mode. Keys are found among the
 * children of `hc_keyboard_container`: digit and dot keys by their text, and the delete key as the
 * only `ImageView`. Each press reaches the `ValueListener`, whose calls are recorded in order.
 */
package com.synevik.library.utils.views.additional_chat_container

import android.view.ContextThemeWrapper
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import chat.ChatMessage
import com.synevik.library.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UnderKeyboardAdditionalChatContainerTest {

    @Test
    fun numericKeypadTypesDigitsAndDotAndDeletes() {
        // The theme wrapper lets the panel's views resolve the SDK's theme attributes.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.HcSdkTheme)
        val typed = mutableListOf<String>()
        val panel = UnderKeyboardAdditionalChatContainer(context)
        panel.setListener(object : UnderKeyboardAdditionalChatContainer.ValueListener {
            override fun onValueChanged(value: String) { typed += value }
            override fun onDateSelected(year: Int, month: Int, day: Int) {}
            // Deleting is recorded as a marker so its place in the sequence can be asserted.
            override fun onCleared() { typed += "<del>" }
        })
        // The input type is set before the keys are read, because `FLOAT` is the mode whose keypad
        // includes a dot key.
        panel.setInputType(ChatMessage.Parameters.Type.FLOAT)

        val keys = panel.findViewById<ViewGroup>(R.id.hc_keyboard_container)!!.children.toList()
        fun key(text: String) = keys.first { it is TextView && it.text == text }
        key("4").performClick()
        key("2").performClick()
        key(".").performClick()
        keys.first { it is ImageView }.performClick()

        // Each press reports only its own character, not the text built up so far: the result is
        // "4", "2", "." rather than "4", "42", "42.".
        assertEquals(listOf("4", "2", ".", "<del>"), typed)
    }
}
