package app.stories.view

import app.common.ConnectionListener

/** The own-stories screen as StoryPresenter sees it. */
interface StoryView : ConnectionListener
