/*
 * Gives the registration image step's view and presenter contracts shorter names in this package.
 */
package registercontract

typealias RegisterImageView = registration.RegisterImageView

typealias RegisterUploadPresenter = registration.RegisterContract
