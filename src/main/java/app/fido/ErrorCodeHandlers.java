/*
 * Builds a LinkedHashMap at class load, pairing each of twelve Fido2 ErrorCode values with a newly
 * created handler object. The pairs are first written into an ErrorCodeEntry array and then copied
 * into the map with Maps.putAll. A LinkedHashMap keeps insertion order, so iteration follows the
 * array order, from UNKNOWN_ERR to TIMEOUT_ERR. The static initializer runs once per class loader,
 * so each handler is created once and shared by every reader of errorHandlers.
 */
package app.fido;

import com.google.android.gms.fido.fido2.api.common.ErrorCode;

import app.pairs.ErrorCodeEntry;

import util.collect.Maps;

import java.util.LinkedHashMap;

import app.errors.AbortErrorHandler;
import app.errors.AttestationErrorHandler;
import app.errors.ConstraintErrorHandler;
import app.errors.DataErrorHandler;
import app.errors.EncodingErrorHandler;
import app.errors.InvalidStateErrorHandler;
import app.errors.NetworkErrorHandler;
import app.errors.NotAllowedErrorHandler;
import app.errors.NotSupportedErrorHandler;
import app.errors.SecurityErrorHandler;
import app.errors.TimeoutErrorHandler;
import app.errors.UnknownErrorHandler;

/**
 * Static mapping from Fido2 ErrorCodes to handler instances.
 */
public abstract class ErrorCodeHandlers {
    public static final LinkedHashMap errorHandlers;

    static {
        // Each error code paired with its handler.
        ErrorCodeEntry[] entries = new ErrorCodeEntry[12];
        entries[0] = new ErrorCodeEntry(ErrorCode.UNKNOWN_ERR, new UnknownErrorHandler());
        entries[1] = new ErrorCodeEntry(ErrorCode.ABORT_ERR, new AbortErrorHandler());
        entries[2] = new ErrorCodeEntry(ErrorCode.ATTESTATION_NOT_PRIVATE_ERR, new AttestationErrorHandler());
        entries[3] = new ErrorCodeEntry(ErrorCode.CONSTRAINT_ERR, new ConstraintErrorHandler());
        entries[4] = new ErrorCodeEntry(ErrorCode.DATA_ERR, new DataErrorHandler());
        entries[5] = new ErrorCodeEntry(ErrorCode.INVALID_STATE_ERR, new InvalidStateErrorHandler());
        entries[6] = new ErrorCodeEntry(ErrorCode.ENCODING_ERR, new EncodingErrorHandler());
        entries[7] = new ErrorCodeEntry(ErrorCode.NETWORK_ERR, new NetworkErrorHandler());
        entries[8] = new ErrorCodeEntry(ErrorCode.NOT_ALLOWED_ERR, new NotAllowedErrorHandler());
        entries[9] = new ErrorCodeEntry(ErrorCode.NOT_SUPPORTED_ERR, new NotSupportedErrorHandler());
        entries[10] = new ErrorCodeEntry(ErrorCode.SECURITY_ERR, new SecurityErrorHandler());
        entries[11] = new ErrorCodeEntry(ErrorCode.TIMEOUT_ERR, new TimeoutErrorHandler());
        // The initial capacity is whatever e_2.G returns for 12.
        LinkedHashMap map = new LinkedHashMap<>(com.bumptech.glide.e_2.G(12));
        Maps.putAll(map, entries);
        // The field is assigned only after filling, and class-initialization rules make the
        // finished map visible to any thread that reads it.
        errorHandlers = map;
    }

}
