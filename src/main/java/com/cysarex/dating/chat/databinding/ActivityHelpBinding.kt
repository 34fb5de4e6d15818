package com.cysarex.dating.chat.databinding

/** activity_help's binding (help message form). */
typealias ActivityHelpBinding = app.binding.ToolbarFormBinding
