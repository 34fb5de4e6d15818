/*
 * An empty subtype of ConnectionListener, with no members of its own.
 */
package app.markers;

import app.common.ConnectionListener;

public interface SettingsNotificationView extends ConnectionListener {}
