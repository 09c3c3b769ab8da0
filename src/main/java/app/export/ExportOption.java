/*
 * Names the export destinations, each declared with an id from 0 to 6.
 */
package app.export;

public enum ExportOption {
    open_as(0), email(1), print(2), icloud(3), dropbox(4), gdrive(5), box(6);

    ExportOption(int id) {}
}
