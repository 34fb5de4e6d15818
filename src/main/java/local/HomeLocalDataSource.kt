package local

/** Home's local side: the badge counts kept in the home store. */
typealias HomeLocalDataSource = app.notification.LocalNotificationNumberStore
