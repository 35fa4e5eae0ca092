// Stand-in for the media engine's math helper (obfuscated name, served by no registry).
package j2

object f_2 {
    /** value clamped into [min, max]; min wins when max is below it. */
    fun i(value: Long, min: Long, max: Long): Long = maxOf(min, minOf(value, max))
}
