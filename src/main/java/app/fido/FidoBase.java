/*
 * Abstract base class that passes null to the CancellationHelper constructor.
 */
package app.fido;

import app.credentials.CancellationHelper;

public abstract class FidoBase extends CancellationHelper {

    public static final int DEFAULT_CODE = 0;

    protected FidoBase() {
        super(null);
    }
}
