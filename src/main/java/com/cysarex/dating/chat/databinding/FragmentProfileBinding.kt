package com.cysarex.dating.chat.databinding

/** fragment_profile's binding (own profile tab). */
typealias FragmentProfileBinding = app.binding.ProfileScreenBinding
