/*
 * Marker interface that adds no members to Destroyable, only this type name.
 */
package ext.api;

import app.common.Destroyable;

public interface SourceFive extends Destroyable {
}
