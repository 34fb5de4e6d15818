/*
 * Lists the five states a download can take, from NEW to PROCESSED.
 */
package download.model;

public enum DownloadState {
    NEW,
    DOWNLOAD_RUNNING,
    DOWNLOAD_FAILED,
    DOWNLOAD_SUCCESS,
    PROCESSED
}
