package com.lanrilin.cashday;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Subclass of {@link SQLiteOpenHelper} to create and handle all tasks
 * related to the app database.
 * 
 * It provides singleton instance of {@link CashDayDbHelper}
 *
 */
public final class CashDayDbHelper extends SQLiteOpenHelper {
	
	/** Database version */
	public static int DB_VERSION = 1;
	
	/** Database name */
	public static String DB_NAME = "cashday.db";
	
	/** Table name */
	public static String TABLE_ENTRIES = "entries";
	
	/** Column name of credit */
	public static String COLUMN_CREDIT = "credit";
	
	/** Column name of primary key */
	public static String COLUMN_ID = "id";
	
	/** Create table query */
	public static String SQL_CREATE_TABLE = 
			"CREATE TABLE " + TABLE_ENTRIES + " ( " +
					COLUMN_ID + " INTEGER PRIMARY KEY, " + 
					COLUMN_CREDIT + " TEXT )";
	
	/** Clear table query */
	public static String SQL_DELETE_ENTRIES =  "DELETE FROM " + TABLE_ENTRIES;
	
	/** Drop table query */
	public static String SQL_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_ENTRIES;
	
	/** Singleton instance */
	private static CashDayDbHelper instance;

	/**
	 * Private constructor for singleton.
	 */
	private CashDayDbHelper(Context context) {
		// The null factory selects the default cursor factory; raising DB_VERSION above the
		// version stored on the device makes the framework call onUpgrade.
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Method to get singleton instance
	 * 
	 * @param context Context
	 * 
	 * @return Singleton instance
	 */
	public static synchronized CashDayDbHelper getInstance(Context context) {
		// Synchronized so concurrent callers cannot create two helpers. Only the first caller's
		// context is kept; later contexts are ignored.
		if (instance == null)
			instance = new CashDayDbHelper(context);
		return instance;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_TABLE);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Any version change drops the table, so every stored row is lost and onCreate rebuilds it
		// empty.
		db.execSQL(SQL_DROP_TABLE);
		onCreate(db);
	}
}
