/*
 * Enumerates two storage kinds for the download model, ZIP and ASSET.
 */
package download.model;

public enum StorageType {
    ZIP,
    ASSET
}
