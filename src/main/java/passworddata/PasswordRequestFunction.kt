package passworddata

/**
 * The steps of the change-password request (24 maps the response, 25 passes an error on, 26
 * retries): the settings requests' mapper, whose kind 24 answers success, message and typeCode.
 */
typealias PasswordRequestFunction = chat.common.mapper.ChatResponseMapper
