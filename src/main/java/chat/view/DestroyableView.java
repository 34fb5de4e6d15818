/*
 * View-side alias of Destroyable that adds no methods, so a view exposes the same onDestroy hook.
 */
package chat.view;

import app.common.Destroyable;

public abstract interface DestroyableView extends Destroyable {

}
