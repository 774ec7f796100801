/*
 * Checks that the toolbar shows one avatar per agent, the agents' names, and an unread counter.
 * The test themes the toolbar and then calls `showAgents` twice, the second time with one more
 * agent. It reads the initials from the `AvatarView` placeholders and finally drives the counter
 * through `setNumber`.
 */
package com.synevik.library.utils.views.toolbar

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import app.model.ChatUser
import com.goodayapps.widget.AvatarView
import com.eldevio.kds.activity.views
import com.synevik.library.R
import com.synevik.library.core.options.design.HCTheme
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class HCToolbarViewTest {

    private fun agent(id: Int, name: String) = ChatUser().apply { this.id = id; this.name = name }

    private fun initials(view: View) = views(view).filterIsInstance<AvatarView>().map { it.placeholderText }

    @Test
    fun showsTheAgentsInitialsAndTheUnreadNumber() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.HcSdkTheme)
        val toolbar = HCToolbarView(context)
        toolbar.applyTheme(HCTheme.Builder(HCTheme.Type.DEFAULT).build())

        toolbar.showAgents(listOf(agent(1, "Anna Lee"), agent(2, "bob")))
        ShadowLooper.idleMainLooper()
        // Initials are the uppercased first letter of each word, so "Anna Lee" gives "AL" and
        // "bob" gives "B".
        assertEquals(listOf("AL", "B"), initials(toolbar))
        // Names are joined with ", " and the text ends with a trailing space.
        assertEquals("Anna Lee, bob ", toolbar.findViewById<TextView>(R.id.statusText)!!.text.toString())

        // An agent who joins the chat is shown too.
        toolbar.showAgents(listOf(agent(1, "Anna Lee"), agent(2, "bob"), agent(3, "Cy Young")))
        ShadowLooper.idleMainLooper()
        // Three avatars, not five, so a second call does not add the first two agents again.
        assertEquals(listOf("AL", "B", "CY"), initials(toolbar))

        val unread = toolbar.findViewById<TextView>(R.id.counterText)!!
        toolbar.setNumber(3)
        assertEquals("3" to View.VISIBLE, unread.text.toString() to unread.visibility)
        toolbar.setNumber(0)
        // Zero hides the counter as `INVISIBLE`, not `GONE`, so it keeps its space in the layout.
        assertEquals(View.INVISIBLE, unread.visibility)
    }
}
