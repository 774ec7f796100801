/*
 * Declares a singleton object that has no members.
 */
package runtime

object ReflectionHelper
