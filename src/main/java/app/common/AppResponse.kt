/*
 * Holds a response's data, success flag, message and type code, each with a default.
 */
package app.common

data class AppResponse(
    val data: Any? = null,
    val success: Boolean? = true,
    val message: String? = null,
    val typeCode: Int? = 0
) {

}
