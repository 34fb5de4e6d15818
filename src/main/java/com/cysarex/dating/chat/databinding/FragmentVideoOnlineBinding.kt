package com.cysarex.dating.chat.databinding

/** fragment_video_online's binding (users online for video). */
typealias FragmentVideoOnlineBinding = app.binding.PagedListBinding
