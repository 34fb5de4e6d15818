/*
 * Notified when the connection changes, with the new connection type and an Integer named soc.
 */
package app.common;

import com.cysarex.dating.chat.common.enum_.ConnectionType;

public abstract interface ConnectionListener {

    void onConnectionChanged(ConnectionType type, Integer soc);

}
