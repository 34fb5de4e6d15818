/*
 * View-side alias of ConnectionListener that adds no methods, so a view receives the same
 * connection-change callback.
 */
package chat.view;

import app.common.ConnectionListener;

public abstract interface ConnectionView extends ConnectionListener {

}
