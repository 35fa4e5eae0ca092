package video.controls

/** The embedding app's event channel: each player event arrives as a name and a value. */
fun interface PlayerEvents {
    fun a(name: String, value: Any?, callback: Any?)
}
