/*
 * Gives the Google registration presenter a name in this package.
 */
package app.register.google

typealias RegisterGooglePresenter = presentation.RegisterGooglePresenter
