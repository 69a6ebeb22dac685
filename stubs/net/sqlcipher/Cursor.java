// Stand-in for SQLCipher's Cursor: wraps a cursor of Android's own SQLite.
package net.sqlcipher;

import android.database.CursorWrapper;

public class Cursor extends CursorWrapper {
    public Cursor(android.database.Cursor cursor) {
        super(cursor);
    }
}
