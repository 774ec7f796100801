/*
 * Checks that the choice panel reports the tapped option. The panel is built in a themed context
 * and attached to a parent. It is then given two options of type `COLLECTION`. The test then
 * clicks the row that holds one option's label and records what the listener receives.
 */
package com.synevik.library.utils.views.additional_chat_container

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import chat.ChatMessage
import com.eldevio.kds.activity.views
import com.synevik.library.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AdditionalChatContainerTest {

    @Test
    fun choicePanelReportsTheOptionTapped() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.HcSdkTheme)
        val container = AdditionalChatContainer(context)
        // Width -1 and height -2 are `MATCH_PARENT` and `WRAP_CONTENT`, so the container has
        // layout params as it would in a screen.
        FrameLayout(context).addView(container, FrameLayout.LayoutParams(-1, -2))
        val picked = mutableListOf<String?>()
        container.setListener(object : AdditionalChatContainer.ContainerListener {
            override fun onItemSelected(parameters: ChatMessage.Parameters, item: ChatMessage.OptionItem) {
                picked += item.value
            }
            // Action buttons are not exercised here; only option selection is recorded.
            override fun onActionPressed(index: Int) {}
        })

        val options = listOf(ChatMessage.OptionItem("1", "Yes please"), ChatMessage.OptionItem("2", "No thanks"))
        container.setParameters(ChatMessage.Parameters(options, ChatMessage.Parameters.Type.COLLECTION))
        // Option views may be added through posted work, so the looper runs before the search for
        // the label.
        ShadowLooper.idleMainLooper()
        (views(container).first { it is TextView && it.text == "No thanks" }.parent as View).performClick()

        // Exactly one callback arrives, and its value is the option's second constructor argument,
        // the label text.
        assertEquals(listOf("No thanks"), picked)
    }
}
