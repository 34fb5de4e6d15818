/*
 * Turns an HTTP response body into an object of the KType given at construction, decoding its text
 * with one Json instance shared through the companion object.
 */
package app.json

import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import okhttp3.ResponseBody
import kotlin.reflect.KType

class JsonResponseConverter(private val kType: KType) : Converter<ResponseBody?, Any?> {

    /**
     * `use` closes the body even when decoding throws; a null body returns null without decoding.
     */
    override fun convert(value: ResponseBody?): Any? = value.use {
        val string = it?.string() ?: return null
        // The serializer is looked up on every call from the KType, so a type with no serializer
        // fails here at runtime.
        json.decodeFromString(Json.serializersModule.serializer(kType), string)
    }

    companion object {
        private val json =
            Json {
                c = true
                a = true
                b = false
                e = true
            }
    }
}
