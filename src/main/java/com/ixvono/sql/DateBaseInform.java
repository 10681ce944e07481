/*
 * Stores product serial numbers in the SQLite table all_product_num as prefix/code pairs and reads
 * them back. Each method opens its own database through InformDBHelper and closes it before
 * returning. Exceptions are swallowed, so a failed add inserts nothing and a failed read returns
 * an empty or partly filled list. add splits a full product code into prefix and remainder, and
 * the find methods query all rows, one prefix's rows or the distinct prefixes.
 */
package com.ixvono.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvono.app.InitApplication;
import com.ixvono.bean.Product;
import com.ixvono.bean.ProductCode;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class DateBaseInform {
	private SQLiteOpenHelper dbHelper;

	public DateBaseInform(Context context) {
		// The file on disk is my_db.db because the helper appends ".db"; raising the version
		// triggers onUpgrade, which deletes every stored row.
		dbHelper = new InformDBHelper(context, "my_db", null, 1);
	}

	public void add(Product product) {
		SQLiteDatabase db = null;
		try {

			db = dbHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("prefix",product.getPrefix());
			// The same split is logged and then stored. Pattern.quote makes the prefix literal,
			// and the limit 2 keeps everything after its first occurrence: prefix "AB-" with
			// "AB-0012" stores "0012". If the prefix is absent, index 1 throws and nothing is
			// inserted.
			InitApplication.appLog.i("序号"+product.getProductcode().split(Pattern.quote(product.getPrefix()), 2)[1]);
			values.put("code",product.getProductcode().split(Pattern.quote(product.getPrefix()), 2)[1]);

			db.insert("all_product_num", null, values);
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * True only when the query succeeds and returns zero rows; a failed query gives false.
	 */
	public boolean findByIs() {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		boolean isEmpty = false;
		try {


			db = dbHelper.getReadableDatabase();

			cursor = db.rawQuery("select prefix,code from all_product_num", null);

		} catch (Exception e) {
		} finally {
		}
		if (cursor != null) {
			if(cursor.getCount()==0)
			{
				isEmpty = true;
				cursor.close();
				db.close();
			}
			else
			{
				isEmpty = false;
				cursor.close();
				db.close();
			}
		} else {
			db.close();
		}
		return isEmpty;
	}
	/**
	 * There is no ORDER BY, so the row order is whatever SQLite returns.
	 */
	public List<ProductCode> findByAll() {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		List<ProductCode> plist = null;
		try {
			plist = new ArrayList<ProductCode>();

			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery("select prefix,code from all_product_num ", null);
			while (cursor.moveToNext()) {
				String prefix = cursor.getString(0);
				String code = cursor.getString(1);
				ProductCode productCode=new ProductCode();
				productCode.setPrefix(prefix);
				productCode.setCode(code);
				plist.add(productCode);
			}
		} catch (Exception e) {
		} finally {
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		return plist;
	}
	/**
	 * Codes are text, so descending order is lexicographic: "0010" precedes "0009", but unpadded
	 * "9" precedes "10". Equal-width codes are needed for numeric order.
	 */
	public List<ProductCode> findByCode(String prefixName) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		List<ProductCode> plist = null;
		try {
			plist = new ArrayList<ProductCode>();

			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery("select prefix,code from all_product_num where prefix = ? Order By code desc",new String[] {prefixName});
			while (cursor.moveToNext()) {
				String prefix = cursor.getString(0);
				String code = cursor.getString(1);
				ProductCode productCode=new ProductCode();
				productCode.setPrefix(prefix);
				productCode.setCode(code);
				plist.add(productCode);
			}
		} catch (Exception e) {
		} finally {
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		return plist;
	}


	/**
	 * DISTINCT gives one entry per prefix, however many codes it has.
	 */
	public List<String> findByPrefix() {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		List<String> plist = null;
		try {
			plist = new ArrayList<String>();

			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery("select DISTINCT prefix from all_product_num",null);
			while (cursor.moveToNext()) {
				String prefix = cursor.getString(0);
			plist.add(prefix);
			}
		} catch (Exception e) {
		} finally {
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		return plist;
	}

	/**
	 * Returns bare codes, unordered; duplicates are kept because the table has no uniqueness
	 * constraint.
	 */
	public List<String> findByProductCode(String prefixName) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		List<String> plist = null;
		try {
			plist = new ArrayList<String>();

			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery("select code from all_product_num where prefix = ?",new String[]{prefixName});
			while (cursor.moveToNext()) {
				String code = cursor.getString(0);
				plist.add(code);
			}
		} catch (Exception e) {
		} finally {
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		return plist;
	}
}
