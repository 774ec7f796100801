/*
 * Mutable participant record, filled field by field or from an HCUser. Its identity is the id
 * alone.
 */
package app.model

import android.graphics.drawable.Drawable
import com.synevik.library.core.models.user.HCUser

/** A person in a chat: the customer or one of the agents. */
class ChatUser() {
    var id: Int = 0
    var name: String? = null
    var email: String? = null
    var avatarUrl: String? = null
    var role: String? = null
    var isOnline: Boolean = false
    /** The avatar's fill colour, drawn behind the initials. */
    var avatarColor: Int = 0
    /**
     * The email is shown when there is no name, and the result is null only when both are null.
     */
    val displayName: String? get() = name ?: email

    fun name(): String? = name
    /** The picture shown instead of initials, such as the support team's. */
    var photoLabel: Drawable? = null
    var isSystemUser: Boolean = false

    /** The customer this SDK runs for. */
    constructor(user: HCUser) : this() {
        // A user without a server id gets 0, so all such users compare equal to one another.
        id = user.serverId ?: 0
        name = user.name
        email = user.email
    }

    /** One agent is one id, whatever copy of them a list holds. */
    override fun equals(other: Any?) = other is ChatUser && other.id == id

    /**
     * Matches equals: the hash is the id, so equal users fall into the same bucket.
     */
    override fun hashCode() = id
}
