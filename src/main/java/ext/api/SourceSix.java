/*
 * Marker interface that adds no members to ConnectionListener, only this type name.
 */
package ext.api;

import app.common.ConnectionListener;

public interface SourceSix extends ConnectionListener {
}
