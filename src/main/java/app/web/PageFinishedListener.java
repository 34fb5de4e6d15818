/*
 * Declares a single callback that receives a WebView when onPageFinished is called.
 */
package app.web;

import android.webkit.WebView;

public interface PageFinishedListener {

    void onPageFinished(WebView profileEditForm);
}
