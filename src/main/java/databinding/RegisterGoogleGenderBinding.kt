package databinding

/** The Google registration gender step's views (same as the email step's). */
typealias RegisterGoogleGenderBinding = app.binding.GenderBinding
