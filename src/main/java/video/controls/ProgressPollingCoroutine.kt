package video.controls

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.pollProgress(view: PlayerHost) {
    // Sends e0() once per second until the scope is cancelled, and nothing while player is null.
    while (isActive) {
        view.player?.e0()?.let {
            view.events.a("onProgressChanged", it, null)
        }
        delay(1000)
    }
}
