// Stand-in for SQLCipher's SQLiteMisuseException.
package net.sqlcipher.database;

/**
 * Extends RuntimeException directly, unlike SQLCipher's, which extends its SQLiteException.
 */
public class SQLiteMisuseException extends RuntimeException {
    public SQLiteMisuseException(String message) {
        super(message);
    }
}
