package repository

import app.base.ResponseErrorHandler
import app.common.LocalStorage

/** The VIP status request's session ([user] gives the user id) and its retry rule. */
class VipRepository(val user: LocalStorage) : ResponseErrorHandler(2)
