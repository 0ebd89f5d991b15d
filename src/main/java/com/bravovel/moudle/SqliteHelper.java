/*
 * Keeps a stored guid and a version number in the app-private SQLite database ticket.db, through
 * one shared instance. Each method opens the database, creates both tables if they are missing,
 * runs its statement and closes the database again, so calls need no setup and no fixed order.
 */
package com.bravovel.moudle;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SqliteHelper {
	private static SqliteHelper sqliteHelper = new SqliteHelper();

	public static SqliteHelper getSqliteaHelper()
	{
		return sqliteHelper;
	}
	private SQLiteDatabase Open(Context context)
	{
		SQLiteDatabase db = context.openOrCreateDatabase("ticket.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS guid (guid TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS version (version INTEGER)");
		return db;
	}
	public String GetGuid(Context context)
	{
		SQLiteDatabase db = Open(context);
		Cursor cursor = db.rawQuery("SELECT guid FROM guid", null);
		// With no row the guid is the empty string; with several rows, the first row the cursor
		// returns is used.
		String guid = cursor.moveToFirst() ? cursor.getString(0) : "";
		cursor.close();
		db.close();
		return guid;
	}
	public void InsertGuid(Context context, String guid)
	{
		SQLiteDatabase db = Open(context);
		db.execSQL("INSERT INTO guid (guid) VALUES (?)", new Object[] { guid });
		db.close();
	}
	public int GetVersion(Context context)
	{
		SQLiteDatabase db = Open(context);
		Cursor cursor = db.rawQuery("SELECT version FROM version", null);
		// Gives 0 when no version row exists yet.
		int version = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		db.close();
		return version;
	}
	public void UpdateVersion(Context context, int oldversion, int newversion)
	{
		SQLiteDatabase db = Open(context);
		// Only a row equal to oldversion is deleted, so a wrong oldversion leaves two rows for
		// GetVersion to choose from.
		db.execSQL("DELETE FROM version WHERE version = ?", new Object[] { oldversion });
		db.execSQL("INSERT INTO version (version) VALUES (?)", new Object[] { newversion });
		db.close();
	}
}
