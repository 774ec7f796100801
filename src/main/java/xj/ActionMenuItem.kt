/*
 * Holds one menu action: its group, icon resource and title. It can be created only through
 * createWithGroup. extra is a mutable Bundle that starts empty and carries data back with the
 * selection.
 */
package xj

import android.os.Bundle
import androidx.annotation.DrawableRes

/** One action of an [ActionMenu]: an icon, a title and the data handed back on selection. */
class ActionMenuItem private constructor(val groupId: Int, @DrawableRes val iconRes: Int, val title: String) {

    var extra: Bundle = Bundle()

    companion object {
        fun createWithGroup(groupId: Int, @DrawableRes iconRes: Int, title: String) = ActionMenuItem(groupId, iconRes, title)
    }
}
