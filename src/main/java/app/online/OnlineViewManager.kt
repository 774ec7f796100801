/*
 * Adds small online-status indicator views onto a FrameLayout, positioned relative to anchor
 * views, and tracks them by integer position in a SparseArray. addOnlineView defers creation to
 * the container's message queue. Later calls update one indicator's online state or show and hide
 * all of them. The colors and the visible flag are shared state, read when indicators are created
 * or updated.
 */
package app.online

import android.util.Log
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.synevik.library.R.color as ColorIds
import com.synevik.library.R.dimen as DimenIds
import app.utils.dpToPx
import app.utils.getDimensionPixelSizeOf
import com.synevik.library.utils.views.toolbar.avatar_view.HCOnlineView

class OnlineViewManager(parentView: FrameLayout) {

    private val container = parentView
    private val context = parentView.context

    private var primaryColor: Int = ColorIds.defaultPrimaryColor
    private var strokeColor: Int = ColorIds.defaultStrokeColor
    /**
     * Starts equal to the primary color until setColors replaces it.
     */
    private var accentColor: Int = primaryColor

    /**
     * Keyed by the caller's position; put replaces the entry for a position already present.
     */
    private val onlineViews = SparseArray<HCOnlineView>()

    private var visible = true

    private fun createOnlineView(): HCOnlineView {
        val onlineView = HCOnlineView(context)
        onlineView.id = View.generateViewId()
        onlineView.tag = "HCOnliner"
        onlineView.setColorResources(primaryColor, accentColor, strokeColor)
        return onlineView
    }

    private fun addOnlineViewNow(view: View?, position: Int) {
        val onlineView =  createOnlineView()

        if (view != null) {
            // Requires the anchor's layoutParams to be MarginLayoutParams; any other type throws
            // ClassCastException.
            val parentLayoutParamsExt = view.layoutParams as ViewGroup.MarginLayoutParams
            val onlineViewSize = onlineView.context.getDimensionPixelSizeOf(DimenIds.onlineIndicatorSize)

            val onlineViewLayoutParams = FrameLayout.LayoutParams(onlineViewSize, onlineViewSize, Gravity.TOP)
            // Places the indicator at about 64% of the anchor view's width
            onlineViewLayoutParams.setMargins(
                    parentLayoutParamsExt.leftMargin + (view.measuredWidth * 3.2 / 5).toInt(),
                    onlineView.context.dpToPx(0),
                    0,
                    0
            )

            onlineView.layoutParams = onlineViewLayoutParams

        } else {
            // Without an anchor the indicator is still added, with no layout params set by this
            // method.
            Log.w(OnlineViewManager::class.java.simpleName, "parentView is null")
        }

        onlineViews.put(position, onlineView)
        container.addView(onlineView)
    }

    /**
     * Only indicators created after this call use the new colors; existing ones keep theirs.
     */
    fun setColors(accentColor: Int, strokeColor: Int) {
        this.accentColor = accentColor
        this.strokeColor = strokeColor
    }

    fun setVisible(visible: Boolean) {
        // The flag is also passed to setOnline, so indicators updated later respect it.
        this.visible = visible

        var i = 0
        val size = onlineViews.size()
        while (i < size) {
            val onlineView = onlineViews.valueAt(i)
            if (visible) {
                onlineView.show()
            } else {
                onlineView.hide()
            }
            i++
        }
    }

    fun updateOnlineState(isOnline: Boolean, position: Int) {
        // Does nothing if no indicator exists for that position, including while addOnlineView's
        // posted work is still pending.
        onlineViews.get(position)?.setOnline(isOnline, visible)
    }

    fun clear() {
        // Only empties the tracking map; afterwards setVisible and updateOnlineState reach none of
        // the earlier indicators.
        onlineViews.clear()
    }

    fun addOnlineView(view: View?, position: Int) {
        // Posting delays creation until the container's queue runs it, so the anchor's
        // measuredWidth is read then, not at call time.
        container.post {
            addOnlineViewNow(view, position)
        }
    }
}
