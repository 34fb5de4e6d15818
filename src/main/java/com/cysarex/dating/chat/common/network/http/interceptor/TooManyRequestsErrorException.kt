/*
 * Thrown by HttpErrorInterceptor when a response has status code 429.
 */
package com.cysarex.dating.chat.common.network.http.interceptor

import java.io.IOException

class TooManyRequestsErrorException(message: String) : IOException(message)
