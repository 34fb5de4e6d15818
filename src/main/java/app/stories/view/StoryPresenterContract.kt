package app.stories.view

import app.common.Destroyable

/** StoryPresenter as its screen holds it. */
interface StoryPresenterContract : Destroyable
