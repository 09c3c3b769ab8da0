/*
 * Holds the root folder's id, the row ScanStorage creates first.
 */
package app.core.storage;

public class StorageConstants {
    public static final Integer ROOT_FOLDER_ID = 0;
}
