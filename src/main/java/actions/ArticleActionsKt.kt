package actions

import com.synevik.library.R
import menu.BottomMenuItem

/** What can be done with an article's link. */
fun articleActions(): List<BottomMenuItem> = listOf(
    BottomMenuItem(0, R.string.article_copy_link, BottomMenuItem.Action.COPY_LINK),
    BottomMenuItem(1, R.string.article_open_link, BottomMenuItem.Action.OPEN_LINK),
    BottomMenuItem(2, R.string.article_share, BottomMenuItem.Action.SHARE)
)
