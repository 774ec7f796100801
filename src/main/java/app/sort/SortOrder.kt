/*
 * Pairs each sort choice with its document comparator; NONE has none.
 */
package app.sort

import app.documents.Document

enum class SortOrder(val comparator: Comparator<Document>?) {
    NONE(null),
    BY_NAME(NameComparator()),
}
