/*
 * Declares nothing itself; implementers take on only Destroyable's requirements.
 */
package app.contract;

import app.common.Destroyable;

public interface RouterContract extends Destroyable {
}
