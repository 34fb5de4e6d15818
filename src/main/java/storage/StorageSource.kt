package storage

/** Saves the session a Google registration answers with (the same writer as SessionWriter). */
typealias StorageSource = app.session2.SessionWriter
