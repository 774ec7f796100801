package app.contracts

import app.typenames.getName
import org.koin.core.qualifier.TypeQualifier as ClassQualifier

fun <T : Any> T.classOf(): ClassQualifier {
    return ClassQualifier(this::class)
}

fun <T : Any> T.identityString(): String {
    // Uses hashCode(), so overridden values such as data-class hashes show here, and equal objects
    // print alike.
    return "${this::class.getName()}@${hashCode()}"
}
