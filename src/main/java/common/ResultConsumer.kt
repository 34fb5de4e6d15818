package common

/** A reply's handler chosen by code (the same consumer as ResponseDispatcher). */
typealias ResultConsumer = app.common.ResponseDispatcher
