/*
 * A fun interface, so the app can pass a lambda; the receivers shown ignore callback.
 */
package video.controls

/** The embedding app's event channel: each player event arrives as a name and a value. */
fun interface PlayerEvents {
    fun send(name: String, value: Any?, callback: Any?)
}
