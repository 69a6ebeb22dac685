// Stand-in for SQLCipher's SQLiteDatabase: hands on to Android's own SQLite, unencrypted.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;

import net.sqlcipher.Cursor;

public class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase db;
    // a handle from the open helper holds one reference on the shared connection until closed
    private boolean held;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db, boolean hold) {
        this.db = db;
        if (hold) {
            db.acquireReference();
        }
        held = hold;
    }

    // Android's SQLite needs no native library of its own
    public static void loadLibs(Context context) {
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return new Cursor(db.rawQuery(sql, selectionArgs));
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    // releases this handle only; the helper keeps the shared connection open for other handles
    public synchronized void close() {
        if (held) {
            held = false;
            db.releaseReference();
        }
    }
}
