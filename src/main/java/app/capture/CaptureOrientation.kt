/*
 * Lists the three orientation choices: portrait only, landscape only, or unspecified.
 */
package app.capture

enum class CaptureOrientation {
    PORTRAIT_ONLY, LANDSCAPE_ONLY, UNSPECIFIED
}
