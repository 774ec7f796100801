/*
 * id defaults to sectionId, so DetailBlock(type = 1, sectionId = 7) has id 7. The read-only
 * properties at the end are other names for existing fields.
 */
package model

/**
 * A row of a knowledge-base category: 0 header, 1 section, 2 article, 3 "show all". A section
 * row's id is its section id.
 */
class DetailBlock(
    val type: Int = 0,
    val title: String? = null,
    val description: String? = null,
    val sectionId: Int = -1,
    val id: Int = sectionId,
    val hasTopDivider: Boolean = false,
    val hasBottomDivider: Boolean = false,
    val parentId: Int = -1,
    val isHidden: Boolean = false,
    val showAllCount: Int = 0
) {
    /**
     * Other names for parentId, isHidden, showAllCount and the two divider flags. They hold no
     * state of their own.
     */
    val groupId: Int get() = parentId
    val isCollapsible: Boolean get() = isHidden
    val hiddenCount: Int get() = showAllCount
    val isFirst: Boolean get() = hasTopDivider
    val isLast: Boolean get() = hasBottomDivider
}
