package bindings

/** activity_video_call's binding (call fragment container and toolbar). */
typealias VideoCallBinding = app.binding.FrameToolbarBinding
