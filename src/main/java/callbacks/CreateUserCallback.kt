/*
 * Gives the register package's CreateUserCallback a name in callbacks.
 */
package callbacks

typealias CreateUserCallback = app.register.callback.CreateUserCallback
