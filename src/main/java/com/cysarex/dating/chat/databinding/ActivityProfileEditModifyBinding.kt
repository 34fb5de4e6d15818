package com.cysarex.dating.chat.databinding

/** activity_profile_edit_modify's binding (edit one profile field). */
typealias ActivityProfileEditModifyBinding = app.binding.SearchFormBinding
