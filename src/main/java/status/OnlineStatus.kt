package status

/** The debug switch that shows every agent as online. */
object OnlineStatus {

    private var forcedOnline = false

    fun setForcedOnline(forced: Boolean) {
        forcedOnline = forced
    }

    fun isForcedOnline(): Boolean = forcedOnline
}
