/*
 * Describes a bottom menu: an optional title, its items, and a listener that receives the chosen
 * item's id and action.
 */
package menu

/** A list of actions shown from the bottom of the screen. */
class BottomMenu {

    /**
     * Receives both the item id and its action.
     */
    interface Listener {
        fun onItemSelected(itemId: Int, action: BottomMenuItem.Action)
    }

    class Options(val title: String?, val items: List<BottomMenuItem>) {
        class Builder {
            private var title: String? = null
            private var items: List<BottomMenuItem> = emptyList()

            fun setTitle(title: String?) = apply { this.title = title }

            fun setItems(items: List<BottomMenuItem>) = apply { this.items = items }

            /**
             * A builder with no calls to its setters gives a menu with no title and no items.
             */
            fun build() = Options(title, items)
        }
    }
}

/** One action of a bottom menu, with its label. */
class BottomMenuItem(val id: Int, val title: Int, val action: Action) {
    enum class Action { COPY_LINK, OPEN_LINK, SHARE }
}
