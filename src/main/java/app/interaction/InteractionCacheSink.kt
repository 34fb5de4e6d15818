/*
 * Holds a LocalStorage and registers with ResponseErrorHandler under source 2. Both list callbacks
 * throw UnsupportedOperationException, so visit or like lists must not be delivered to it.
 */
package app.interaction

import app.common.LocalStorage
import app.response.ListCallback
import app.base.ResponseErrorHandler

class InteractionCacheSink(@JvmField val interactionCacheLocal: LocalStorage) :
    ResponseErrorHandler(SOURCE), ListCallback{
    override fun onVisitsLoaded(items: List<Any?>){
        throw UnsupportedOperationException()
    }
    override fun onLikesLoaded(items: List<Any?>){
        throw UnsupportedOperationException()
    }

    companion object {

        private val SOURCE = 2


    }
}
