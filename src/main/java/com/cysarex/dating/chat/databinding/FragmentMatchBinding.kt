package com.cysarex.dating.chat.databinding

/** fragment_match's binding (the match tab's cards, buttons and empty/offline states). */
typealias FragmentMatchBinding = app.binding.MatchBinding
