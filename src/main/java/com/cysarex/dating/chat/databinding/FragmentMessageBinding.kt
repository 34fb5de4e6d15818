package com.cysarex.dating.chat.databinding

/** fragment_message's binding (conversations tab). */
typealias FragmentMessageBinding = app.binding.RefreshListBinding
