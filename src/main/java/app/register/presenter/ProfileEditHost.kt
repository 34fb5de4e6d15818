package app.register.presenter

/** What the registration request needs once the registration record is written. */
class ProfileEditHost(
    val presenter: RegisterPresenter,
    val name: String,
    val birthday: String,
    val gender: Int,
    val genderSearch: Int,
    val image: String?
)
