/*
 * Holds filter LocalStorage and inherits ResponseErrorHandler, built with argument 2.
 */
package app.preference

import app.common.LocalStorage
import app.base.ResponseErrorHandler

class FilterCacheHolder(
    val filterCacheLocal: LocalStorage
) : ResponseErrorHandler(2)
