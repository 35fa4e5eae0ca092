// Stand-in for the media engine's base player (obfuscated name, served by no registry).
package T0

abstract class d_2 {
    abstract val isPlaying: Boolean
    abstract fun play()
    abstract fun pause()
    /** Command 5 seeks within the current item. */
    abstract fun C(command: Int, positionMs: Long)
}
