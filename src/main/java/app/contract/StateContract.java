/*
 * Carries only what ConnectionListener declares; it adds no members.
 */
package app.contract;

import app.common.ConnectionListener;

public interface StateContract extends ConnectionListener {
}
