/*
 * Calls the stored block with the stored receiver and ignores the coroutine scope it is given.
 */
package app.migrations

import kotlinx.coroutines.CoroutineScope

class DelegatingLambda(val block: suspend (Any?) -> Any?, val receiver: Any?) :
    suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return block.invoke(receiver)
    }
}
