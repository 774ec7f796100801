/*
 * A process-wide flag that stays off until something sets it.
 */
package debug

/** Whether the SDK logs its traffic and message types, and shows its debug tools. */
object DebugMode {
    var isEnabled: Boolean = false
}
