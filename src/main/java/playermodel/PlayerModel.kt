package playermodel

/** How the gift video is drawn: on a texture view, so it blends over the chat. */
enum class RenderMode {
    GL_TEXTURE_VIEW
}

/** How the gift video fits its container. */
enum class ScaleType {
    ScaleAspectFitCenter
}

/** One gift video to play. */
class VideoSource {
    var path: String? = null
    var scaleType: ScaleType? = null
    var looping: Boolean = false
}
