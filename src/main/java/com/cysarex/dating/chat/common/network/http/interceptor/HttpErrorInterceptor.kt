/*
 * Turns each unsuccessful response into an exception. It reads the error body, parses it into
 * ResponseError and throws a type chosen by status code. Successful responses pass through
 * untouched.
 */
package com.cysarex.dating.chat.common.network.http.interceptor

import com.google.gson.Gson
import com.cysarex.dating.chat.common.model.ResponseError
import okhttp3.Interceptor
import okhttp3.Response

class HttpErrorInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        // Verifica se a resposta não foi bem-sucedida
        if (!response.isSuccessful) {

            var responseBody: String? = ""
            var responseError: ResponseError

            try {
                // A missing or unreadable body is ignored, which leaves the empty string for the
                // parse below.
                responseBody = response.body!!.string()
            } catch (e: Exception) {

            }

            try {
                // Gson yields null for an empty string, and requireNotNull rejects it. An empty or
                // malformed body therefore falls back to a generic error carrying the status code.
                responseError = requireNotNull(Gson().fromJson(responseBody, ResponseError::class.java))
            } catch (e: Exception) {
                responseError = ResponseError(false, message = "Error parsing response", typeCode = response.code)
            }

            val errorMessage = responseError.message ?: "No error message provided"
            val errorTypeCode = responseError.typeCode ?: "No type code provided"

            // Example: 503 maps to HttpErrorException, 401 and 429 get their own types, and 404
            // gets the "Unknown Network error" message.
            when (response.code) {
                in 500..599 -> throw HttpErrorException("Internal server error: ${response.message} code ${response.code} ${errorMessage} ${errorTypeCode}")
                401 -> throw UnauthorizedErrorException("Unauthorized: ${errorMessage} ${errorTypeCode}")
                429 -> throw TooManyRequestsErrorException("Too many requests: ${response.message} code ${response.code} ${errorMessage} ${errorTypeCode}")
                else -> throw HttpErrorException("Unknown Network error: ${response.message} code ${response.code} ${errorMessage} ${errorTypeCode}")
            }
        }

        return response
    }
}
