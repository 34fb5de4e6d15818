/*
 * Joins ConnectionListener and CallDataListener under one name, adding no members.
 */
package app.contract;

import app.common.CallDataListener;
import app.common.ConnectionListener;

public interface ServiceContract extends ConnectionListener, CallDataListener {
}
