/*
 * An empty subtype of Destroyable, with no members of its own.
 */
package app.markers;

import app.common.Destroyable;

public interface SettingsNotificationContract extends Destroyable {}
