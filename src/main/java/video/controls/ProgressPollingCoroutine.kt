/*
 * Each second until its scope is cancelled, sends e0() as onProgressChanged, skipping while player
 * is null.
 */
package video.controls

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.pollProgress(host: PlayerHost) {
    while (isActive) {
        host.player?.e0()?.let {
            host.events.send("onProgressChanged", it, null)
        }
        delay(1000)
    }
}
