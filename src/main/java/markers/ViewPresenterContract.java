/*
 * A member-free extension of Destroyable, usable only as a type.
 */
package markers;

import app.common.Destroyable;

public interface ViewPresenterContract extends Destroyable {}
