package com.synevik.library.repository.models.remote.application

import nb.a_2
import nb.c_2

/**
 * All three fields start as null until assigned, so readers must handle null.
 */
internal class Notify {
    @a_2
    @c_2("event_id")
    var eventId: String? = null

    @a_2
    @c_2("signature")
    var signature: String? = null

    @a_2
    @c_2("valid_until")
    var validUntil: Int? = null
}
