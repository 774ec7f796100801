/*
 * Extension helpers give any object a Koin qualifier from its runtime class, or an identity string
 * of class name, "@" and hash code.
 */
package app.contracts

import app.typenames.getName
import org.koin.core.qualifier.TypeQualifier

fun <T : Any> T.classOf(): TypeQualifier {
    return TypeQualifier(this::class)
}

fun <T : Any> T.identityString(): String {
    return "${this::class.getName()}@${hashCode()}"
}
