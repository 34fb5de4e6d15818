package app.payment

import app.base.ResponseErrorHandler
import app.common.LocalStorage

/** The payment report's session ([userSession] gives the user id) and its retry rule. */
class PaymentRepository(val userSession: LocalStorage) : ResponseErrorHandler(2)
