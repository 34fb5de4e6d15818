package app.stories.upload

/** The story upload screen as its presenter reports to it. */
interface StoryUploadView {
    fun onUploadProgress(progress: Int?)
    fun onUploadSuccess()
    fun onUploadError(message: String)
}
