/*
 * A single no-argument completion hook; FilePickerActivity implements it and runs it after each
 * change to the picks.
 */
package app.callback

/**
 * A single completion callback with no arguments and no result.
 */
interface Callback {

    fun onDone()
}
