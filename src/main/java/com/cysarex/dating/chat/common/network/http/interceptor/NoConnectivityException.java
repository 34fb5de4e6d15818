/*
 * An IOException carrying a fixed Portuguese message meaning there is no internet connection.
 */
package com.cysarex.dating.chat.common.network.http.interceptor;

import java.io.IOException;

public final class NoConnectivityException extends IOException {
    public NoConnectivityException() {
        super("Sem conexão com a internet");
    }
}
