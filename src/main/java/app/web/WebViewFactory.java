/*
 * Builds a ProfileEditHost from the process flag, always passing null as the second argument.
 */
package app.web;

public final class WebViewFactory {

    public final ProfileEditHost make(boolean isMainProcess) {
        return new ProfileEditHost(isMainProcess, null);
    }
}
