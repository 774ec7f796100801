/*
 * Turns server agents and customers into the shared ChatUser, each filling a fresh instance with
 * only the fields its source has.
 */
package com.synevik.library.repository.models.mappers.user_model

import app.model.ChatUser
import com.synevik.library.repository.models.remote.application.NApplicationAgent
import com.synevik.library.repository.models.remote.chats.chat_list_item.NCustomer

internal class NApplicationAgentToHcUserModelMapper {

    /**
     * Agents bring avatar and role but no email, so email keeps ChatUser's own value.
     */
    fun map(agent: NApplicationAgent): ChatUser = ChatUser().apply {
        id = agent.id
        name = agent.fullName
        avatarUrl = agent.avatar
        role = agent.role
        isOnline = agent.isOnline
    }
}

internal class NCustomerToHcUserModelMapper {

    /** A customer without a name shows the name the server generated for them. */
    fun map(customer: NCustomer): ChatUser = ChatUser().apply {
        id = customer.id
        name = customer.name ?: customer.generatedName
        email = customer.email
        // A missing online flag reads as offline.
        isOnline = customer.online ?: false
    }
}
