/*
 * Exposes the login and recovery presenters of app.login under this package.
 */
package loginpresenter

typealias LoginPresenter = app.login.LoginPresenter

typealias RecoverPresenter = app.login.RecoverPresenter
