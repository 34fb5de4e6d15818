package app.stories.data

import com.cysarex.dating.chat.common.model.ListConfig
import com.cysarex.dating.chat.common.model.Story

/** The user's stories and the page settings (list_config) from stories. */
data class StoryListData(val stories: List<Story>?, val config: ListConfig?)
