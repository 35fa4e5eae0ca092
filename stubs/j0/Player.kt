// Stand-in for the media engine's player types (obfuscated names, served by no registry): only the
// members this library calls.
package j0

/** Player listener: p error, U isPlaying changed, t state changed (1 IDLE, 2 BUFFERING, 3 READY, 4 ENDED). */
interface O_2 {
    fun p(error: K_2) {}
    fun U(isPlaying: Boolean) {}
    fun t(state: Int) {}
}

/** The player's error. */
class K_2(message: String?, cause: Throwable? = null) : Exception(message, cause)

/** A media item: a local WAV file, by path or file: uri. */
class C_2(val uri: String) {
    companion object {
        fun a(uri: String) = C_2(uri)
    }
}
