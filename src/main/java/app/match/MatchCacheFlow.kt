/*
 * Keeps a LocalStorage reference and inherits the transform that UserFetchMapper calls.
 */
package app.match

import app.base.ResponseErrorHandler
import app.common.LocalStorage

class MatchCacheFlow(val matchCacheLocal : LocalStorage) : ResponseErrorHandler(2) {

}
