/*
 * Uses Robolectric to check the adapter's selected ids. Two unconfirmed items are added, laid out
 * in a real RecyclerView, and the first row's checkbox is clicked before and after selectAll.
 */
package app.adapters

import android.os.Looper
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldevio.kds.helper.KdsUtils
import com.eldevio.kds.model.CartItemSummary
import com.shopman.kds.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ItemStatusAdapterTest {

    // The table sheet sends a kitchen event for each selected id: a row picked by hand, then
    // "select all", then unpicked must be left out.
    @Test
    fun uncheckingARowAfterSelectAllDropsItsId() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val adapter = ItemStatusAdapter(activity)
        for (id in listOf("burger", "fries")) {
            // Each item uses its id as its title, so the rows and the expected ids line up.
            adapter.addItem(CartItemSummary().also { it.id = id; it.title = id; it.type = KdsUtils.unconfirmedStatus; it.qty = 1000 })
        }
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        activity.setContentView(list)
        // Runs the pending layout so that a view holder exists for position 0.
        shadowOf(Looper.getMainLooper()).idle()
        // The holder is looked up again at each use, because selectAll may rebind the row.
        fun burgerBox() = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CheckBox>(R.id.check)!!

        burgerBox().performClick()
        adapter.selectAll()
        // Runs the work posted by selectAll so the second click lands on the row as it is now
        // shown.
        shadowOf(Looper.getMainLooper()).idle()
        burgerBox().performClick()

        assertEquals(listOf("fries"), adapter.getSelectedIds())
    }
}
