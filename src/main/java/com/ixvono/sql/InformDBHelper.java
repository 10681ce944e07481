/*
 * Creates and upgrades the schema used by DateBaseInform: one table, all_product_num, with text
 * columns prefix and code, no key and no uniqueness.
 */
package com.ixvono.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class InformDBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_CREATE = "create table all_product_num(prefix varchar(255),code varchar(255))";

	public InformDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// ".db" is appended to the name, and the factory argument is ignored in favour of null.
		super(context, name + ".db", null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade discards all stored codes and recreates the table empty.
		db.execSQL("DROP TABLE IF EXISTS all_product_num");
		onCreate(db);
	}
}
