package app.stories.upload

/** Sends a recorded story. */
interface StoryUploadPresenter {
    fun uploadStory(path: String)
    fun onDestroy()
}
