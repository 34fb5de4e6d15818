/*
 * Process-wide single-slot cache holding one story under its id: put replaces the entry unless the
 * value is null, get returns the story only for a matching id, and clear empties the slot.
 */
package app.story.store

import app.common.KeyValueStore
import com.cysarex.dating.chat.common.model.Story

object StoryCache: KeyValueStore {
    private var storyId: String? = null
    private var story: Story? = null

    override fun put(value: Any?, id: String) {
        (value as Story?)?.let {
            story = it
            storyId = id
        }
    }

    override fun get(id: String): Story? {
        return if(storyId == id && story != null) {
            story
        } else {
            null
        }

    }

    override fun clear() {
        story = null
        storyId = null
    }
}
