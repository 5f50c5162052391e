package app.async

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect

/**
 * Suspending block that waits on [flow]; both kinds do the same work.
 */
class SuspendingCollector(
    val flow: Flow<*>,
    val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // The kind value has no effect; every value makes the same call.
        when (kind) {
            0 -> flow.collect()
            else -> flow.collect()
        }
    }
}
