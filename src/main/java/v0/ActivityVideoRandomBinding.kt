package v0

/** activity_video_random's binding (fragment container, toolbar, animated background). */
typealias ActivityVideoRandomBinding = app.binding.ContentToolbarBinding
