/*
 * Converts remote departments into ChannelItems one by one, keeping list order, using a single
 * DepartmentItemMapper per call.
 */
package com.synevik.library.repository.models.mappers.departments

import com.synevik.library.repository.models.remote.departments.NDepartment
import app.model.ChannelItem

class DepartmentItemsListMapper {

    suspend fun map(list: List<NDepartment>): List<ChannelItem> {
        val departmentItemMapper = DepartmentItemMapper()
        return list.map { departmentItemMapper.map(it) }
    }
}
