/*
 * Attaches the stored access token to outgoing requests and renews an expired token first. Renewal
 * runs under a lock on the interceptor. It calls ProfileApi.renewToken synchronously through
 * HttpClientHolder.retrofit and saves any returned token into tokenStore. The header is built only
 * after that step, from the store. Paths matched as login, Google login, recovery or registration
 * skip both renewal and the header.
 */
package com.cysarex.dating.chat.common.network.http.interceptor

import com.cysarex.dating.chat.common.model.ResponseData
import app.common.LocalStorage
import events.PathUtils
import java.io.IOException
import java.net.SocketTimeoutException
import app.network.HttpClientHolder
import app.network.ProfileApi
import okhttp3.Interceptor
import okhttp3.Response
import logging.AppLog

/**
 * An interceptor that adds an Authorization header built from the stored
 * token type and access token, renewing an expired token first.
 * Login, registration and recovery requests are sent without the header.
 */
class AuthInterceptor(
    private val tokenStore: LocalStorage? = null
) : Interceptor {

    private val tag = AuthInterceptor::class.java.simpleName

    // expiresIn is counted in minutes from expiresTimestamp
    fun isTokenExpired(): Boolean {
        val expiresTimestamp = tokenStore?.token?.expiresTimestamp ?: 0L
        val time: Int = tokenStore?.token?.expiresIn ?: 0
        // Example: expiresTimestamp 1,000,000 ms and expiresIn 30 give an expiry of 2,800,000 ms,
        // and any later clock time counts as expired. With no stored token both values default to
        // 0, so the result is true.
        return System.currentTimeMillis() > expiresTimestamp + time * 60000L
    }

    /**
     * Sends a token refresh request with the current Authorization header.
     * Any other request first gets an expired token renewed and then, unless
     * it is a login or registration request, the Authorization header.
     *
     * @param chain The interceptor chain.
     * @return The response from the server.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // An expired token on a refresh request is sent here as it is, skipping the renewal block,
        // so this request starts no renewal of its own. With a valid token the request falls
        // through to the normal path.
        if (tokenStore?.token != null && isTokenExpired() &&
            PathUtils.matchesPath(request.url.encodedPath, "/token/refresh")
        ) {
            val requestBuilder = request.newBuilder()

            tokenStore?.token?.let {
                requestBuilder.header("Authorization", "${it.tokenType} ${it.accessToken}")
            }

            return chain.proceed(requestBuilder.build())
        }

        val isLoginOrRegister = PathUtils.matchesPath(request.url.encodedPath, "/login") ||
                PathUtils.matchesPath(request.url.encodedPath, "/login/google") ||
                PathUtils.matchesPath(request.url.encodedPath, "/login/recover") ||
                PathUtils.matchesPath(request.url.encodedPath, "/register") ||
                PathUtils.matchesPath(request.url.encodedPath, "/register/verify/name") ||
                PathUtils.matchesPath(request.url.encodedPath, "/register/google")
        AppLog.logger.i(tag, "request.url.encodedPath: " + request.url.encodedPath)

        // Concurrent requests on this instance renew one at a time. isTokenExpired rereads the
        // store, so a thread that enters after another has saved a fresh token sees it as valid
        // and skips renewal.
        synchronized(this) {
            val currentToken = tokenStore?.token
            if (!isLoginOrRegister &&
                currentToken != null &&
                currentToken.refreshToken != null &&
                isTokenExpired()
            ) {
                // Renewal with a refresh token: the body carries it and, when set, the token type.
                try {
                    val refreshToken = currentToken.refreshToken
                    val tokenType = currentToken.tokenType
                    val body = HashMap<String, Any>()
                    refreshToken?.let { body["refresh_token"] = it }
                    tokenType?.let { body["token_type"] = it }

                    val retrofit = HttpClientHolder.retrofit
                        ?: throw IllegalStateException("HTTPClient is not initialized")
                    val response = retrofit.create(ProfileApi::class.java).renewToken(body).execute()
                    // A successful reply without a token leaves the store unchanged, so the
                    // request continues with the expired token. A failed reply aborts with
                    // UnauthorizedErrorException.
                    if (response.isSuccessful) {
                        val token = (response.body() as ResponseData?)?.data?.token
                        if (token != null) {
                            tokenStore?.putToken(token)
                        }
                    } else {
                        throw UnauthorizedErrorException("Failed to renew token: ${response.code()} ${response.message()}")
                    }
                } catch (e: SocketTimeoutException) {
                    // The timeout must be caught before IOException to get this message. Other
                    // IOExceptions, including UnauthorizedErrorException, pass through unchanged.
                    throw IOException("Network timeout occurred during token renewal.", e)
                } catch (e: IOException) {
                    throw e
                }
            }
            // Renewal for a token without a refresh token, sent with no body. Both branches test
            // refreshToken on the same snapshot, so at most one of them runs.
            if (!isLoginOrRegister &&
                currentToken != null &&
                currentToken.accessToken != null &&
                currentToken.refreshToken == null &&
                isTokenExpired()
            ) {
                try {
                    val retrofit = HttpClientHolder.retrofit
                        ?: throw IllegalStateException("HTTPClient is not initialized")
                    val response = retrofit.create(ProfileApi::class.java).renewToken().execute()
                    if (response.isSuccessful) {
                        val token = (response.body() as ResponseData?)?.data?.token
                        if (token != null) {
                            tokenStore?.putToken(token)
                        }
                    } else {
                        throw UnauthorizedErrorException("Failed to renew token: ${response.code()} ${response.message()}")
                    }
                } catch (e: SocketTimeoutException) {
                    throw IOException("Network timeout occurred during token renewal.", e)
                } catch (e: IOException) {
                    throw e
                }
            }
        }

        val newRequest = request.newBuilder()
        // The store is read again here, so a token saved by renewal is the one sent.
        if (!isLoginOrRegister && tokenStore?.token != null) {
            newRequest.header("Authorization", "${tokenStore?.token?.tokenType} ${tokenStore?.token?.accessToken}")
        }
        return chain.proceed(newRequest.build())
    }


}
