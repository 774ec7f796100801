/*
 * Wraps one remote department as a ChannelItem, copying its id and then its name.
 */
package com.synevik.library.repository.models.mappers.departments

import com.synevik.library.repository.models.remote.departments.NDepartment
import app.model.ChannelItem

class DepartmentItemMapper {

    suspend fun map(model: NDepartment): ChannelItem {
        return ChannelItem(model.id, model.name)
    }
}
