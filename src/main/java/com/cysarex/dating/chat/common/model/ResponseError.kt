/*
 * Lets a server error be thrown as an Exception while also keeping its JSON fields. The secondary
 * constructor parses an OkHttp error body with Gson and copies the parsed values into the new
 * instance.
 */
package com.cysarex.dating.chat.common.model

import android.util.Log
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import logging.AppLog
import okhttp3.ResponseBody

data class ResponseError(

    var success: Boolean? = false,
    override var message: String? = null,
    @SerializedName("type_code")
    var typeCode: Int? = 0,
    var data: DataError? = null
) : Exception(message) {

    private val TAG = ResponseError::class.java.simpleName

    // Fills the fields from the JSON error body of a failed response
    constructor(response: ResponseBody) : this() {

        AppLog.logger.i(TAG, "response: $response")
        response.charStream()
        try {
            val error = Gson().fromJson(response.charStream(), ResponseError::class.java) as ResponseError
            this.success = error.success
            // message overrides Exception.message, so this value is what readers of the
            // exception's message get.
            this.message = error.message
            this.typeCode = error.typeCode
            this.data = error.data
        } catch (ioe: Exception) {
            // Reached on malformed JSON, or on an empty body, where fromJson returns null and the
            // cast throws. The fields then keep their defaults.
            Log.e(ResponseError::class.java.name, ioe.message.toString())
        }

    }
}
