/*
 * Keeps a LocalStorage reference and inherits the transform that HistoricFetchMapper calls.
 */
package app.historic

import app.base.ResponseErrorHandler
import app.common.LocalStorage

class HistoricCacheFlow(val historicCacheLocal : LocalStorage) : ResponseErrorHandler(2) {

}
