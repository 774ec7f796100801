/*
 * Opens the knowledge base screens under Robolectric against a ChatServer whose seeded state has
 * one category, Getting started, with articles such as Connect the display. Because screens load
 * asynchronously, every step waits on a condition through waitFor, which is bound to the server's
 * state, before tapping or asserting. JUnit builds a new instance per test, so each test signs in
 * on a fresh server.
 */
package com.synevik.library.ui.screens.knowledge_base

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.di.SyneVikKoinController
import app.push.SyneVikFacade
import chatserver.ChatServer
import chatserver.ChatState
import com.eldevio.kds.activity.waitFor
import com.synevik.library.R
import com.synevik.library.repository.Repository
import com.synevik.library.repository.models.local.InitModel
import com.synevik.library.repository.models.remote.customer.NDeviceOut
import com.synevik.library.utils.views.search_view.SearchFieldView
import knowledgebase.KbBaseArticleFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import com.synevik.library.ui.screens.knowledge_base.article.HcTalneVikActivity

/** The knowledge base's screens as the SDK opens them, against the chat server stand-in. */
@RunWith(RobolectricTestRunner::class)
class KnowledgeBaseTest {

    private val server = ChatServer().start()
    private val state = server.state
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Sign-in finishes here, before any test body runs. The init keys are saved before updateUser
     * registers the device, and application data is loaded last.
     */
    init {
        val repository: Repository = SyneVikKoinController.start(app).get()
        runBlocking {
            repository.saveInitData(InitModel(ChatState.ORGANIZATION, ChatState.APPLICATION, ChatState.SECRET))
            repository.updateUser(NDeviceOut(userId = "cook-1", name = "Ann"), false)
            repository.loadApplicationData()
        }
    }

    @After
    fun stop() = server.stop()

    private fun waitFor(condition: () -> Boolean) = waitFor(state, condition)

    /**
     * Returns null when no TextView has that id, which lets waits poll before a screen is built.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

    /** Lays the list out and taps its row that shows [title]. */
    private fun RecyclerView.tapRow(title: String) {
        // Fixed-size measure and layout create the row views so childCount is nonzero; first
        // throws if no row shows the title.
        measure(1080, 1920)
        layout(0, 0, 1080, 1920)
        (0 until childCount).map { getChildAt(it) }.first { it.text(R.id.text_label) == title }.performClick()
    }

    @Test
    fun articleOpensAndIsRated() {
        val article = state.articles.first()
        // openArticle only starts an intent. The shadow application records it, and buildActivity
        // replays it into HcTalneVikActivity.
        SyneVikFacade(app).openArticle(article.id)
        val activity = Robolectric.buildActivity(HcTalneVikActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val screen = activity.window.decorView
        waitFor { screen.text(R.id.title) == "Connect the display" }
        assertEquals("Updated " + SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date(article.updatedAt)), screen.text(R.id.author_date))

        val rating = activity.findViewById<ViewGroup>(R.id.rating_container)!!
        // Rating buttons are found by tag. Tag 3 becomes a server rating of type 3, and that
        // button is left selected.
        rating.findViewWithTag<View>(3).performClick()
        waitFor { state.ratings.values.any { it.article == article.id } }

        assertEquals(3, state.ratings.values.single().type)
        assertEquals(true, rating.findViewWithTag<View>(3).isSelected)
    }

    @Test
    fun tabListsCategoriesOpensOneAndSearchFindsAnArticle() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its views exist before the first wait.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, KbBaseArticleFragment.newInstance()).commitNow()
        val screen = activity.window.decorView
        val categories = { activity.findViewById<RecyclerView>(R.id.kb_list)!! }
        waitFor { categories().adapter!!.itemCount == 1 }

        categories().tapRow("Getting started")
        // Four rows after opening the category: header 0, the section as 1, and its two articles
        // as 2, as the last assert checks.
        waitFor { categories().adapter!!.itemCount == 4 }
        val category = categories()
        // Setting the text alone starts the search; the results list turns visible with the one
        // match.
        activity.findViewById<SearchFieldView>(R.id.kb_search)!!.text = "display"
        val results = activity.findViewById<RecyclerView>(R.id.kb_results)!!
        waitFor { results.isShown && results.adapter!!.itemCount == 1 }
        results.tapRow("Connect the display")
        waitFor { screen.text(R.id.title) == "Connect the display" }

        assertEquals(listOf(0, 1, 2, 2), (0 until 4).map { category.adapter!!.getItemViewType(it) })
    }

    @Test
    fun articleOpenedFromAnotherStaysAfterRotation() {
        val (first, second) = state.articles
        SyneVikFacade(app).openArticle(first.id)
        val controller = Robolectric.buildActivity(HcTalneVikActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        waitFor { controller.get().window.decorView.text(R.id.title) == first.title }

        // The second article replaces the first inside the same activity. After recreate, the
        // screen must still show the second article, not the one from the starting intent.
        controller.get().onArticleSelected(second.id)
        waitFor { controller.get().window.decorView.text(R.id.title) == second.title }
        controller.recreate()
        waitFor { controller.get().window.decorView.text(R.id.title) != null }

        assertEquals(second.title, controller.get().window.decorView.text(R.id.title))
    }

    @Test
    fun searchFieldWithStartAndEndMarginsGivesTheCardsBack() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val field = SearchFieldView(activity)
        val margins = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        margins.marginStart = 40
        margins.marginEnd = 40
        activity.setContentView(LinearLayout(activity).apply { addView(field, margins) })
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val card = (field.getChildAt(0).layoutParams as ViewGroup.MarginLayoutParams).marginStart
        // The field shifts left by its card's start margin, so the card edge lands on the 40 px
        // margin; with a card margin of 12, field.left is 28.
        assertEquals(40 - card, field.left)
    }

    @Test
    fun showAllRowsOpenAndCloseTheirOwnSectionsArticles() {
        val category = state.categories.single()
        for (section in listOf(101, 102)) {
            // Two extra sections of five articles each. Article ids are section × 10 + n, so
            // section 101 holds 1011 to 1015.
            state.sections.add(ChatState.Section(section, category.id, "Section $section"))
            (1..5).forEach { state.articles.add(ChatState.Article(section * 10 + it, section, "Article $section.$it", "Text", 4)) }
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, KbBaseArticleFragment.newInstance()).commitNow()
        val lists = { activity.findViewById<RecyclerView>(R.id.kb_list)!! }
        waitFor { lists().adapter!!.itemCount == 1 }
        lists().tapRow("Getting started")
        // 14 rows: the header, the seeded section with its two articles, then each new section as
        // its section row, three visible articles and a show-all row (4 + 2 × 5). Hidden articles
        // are not adapter items yet.
        waitFor { lists().adapter!!.itemCount == 14 }
        val list = lists()
        // An exact 20000 px size lays out every row, so each position has a view holder. rows()
        // lays out again on every call because opening a section shifts positions.
        val size = View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY)
        fun rows(): List<View> {
            list.measure(size, size)
            list.layout(0, 0, 20000, 20000)
            return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        }

        // The lower section's show-all row, then the upper one's, then the lower one's again
        rows()[13].performClick()
        // Position trace: 13 is section 102's show-all, and opening it adds two rows below it.
        // That leaves 101's show-all at 8; opening 101 adds two more and moves 102's show-all to
        // 17, which closes 102 again.
        rows()[8].performClick()
        rows()[17].performClick()

        // End state: section 101 is fully open, and section 102 is back to its three visible
        // articles.
        val articles = listOf("Connect the display", "Mark an order ready") + (1..5).map { "Article 101.$it" } + (1..3).map { "Article 102.$it" }
        assertEquals(articles, rows().mapNotNull { it.text(R.id.text_label) })
    }
}
