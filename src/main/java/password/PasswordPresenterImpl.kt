package password

import contract.PasswordPresenter

/** The password step of email registration, which needs no backend call. */
class PasswordPresenterImpl : PasswordPresenter
