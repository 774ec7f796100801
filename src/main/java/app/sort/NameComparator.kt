package app.sort

import app.documents.Document
import java.util.Locale

class NameComparator : Comparator<Document> {

    override fun compare(file1: Document, file2: Document): Int {
        val name1 = file1.name
        val name2 = file2.name
        if (name1 != null && name2 != null) {
            return name1.toLowerCase(Locale.ROOT).compareTo(name2.toLowerCase(Locale.ROOT))
        }
        // A document without a name sorts first, and two without names are equal.
        return if (name1 == name2) 0 else if (name1 == null) -1 else 1
    }
}
