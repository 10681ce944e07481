/*
 * Tests DateBaseInform on Robolectric's SQLite. Products are stored, and their codes are split
 * into a prefix and the text after it. Prefixes and suffixes can then be listed back. It also
 * checks that InformDBHelper still works after an upgrade from version 1 to 2.
 */
package com.ixvono.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.ixvono.bean.Product;
import com.ixvono.bean.ProductCode;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateBaseInformTest {

	private static Product product(String code, String prefix) {
		Product p = new Product();
		p.setProductcode(code);
		p.setPrefix(prefix);
		return p;
	}

	@Test
	public void storesProductCodesAndFindsThemBack() {
		DateBaseInform db = new DateBaseInform(RuntimeEnvironment.getApplication());
		// True on a new, empty store, and false once rows exist, as the assert after the adds
		// checks.
		assertTrue(db.findByIs());
		db.add(product("A1", "A"));
		db.add(product("A2", "A"));
		db.add(product("B7", "B"));
		assertFalse(db.findByIs());
		assertEquals(3, db.findByAll().size());
		List<ProductCode> a = db.findByCode("A");
		// The suffixes under prefix A come back as "2" then "1", the reverse of the order they
		// were added.
		assertEquals("2", a.get(0).getCode());
		assertEquals("1", a.get(1).getCode());
		// Each prefix is listed once, although A was stored twice.
		assertEquals(Arrays.asList("A", "B"), db.findByPrefix());
		assertEquals(Arrays.asList("7"), db.findByProductCode("B"));
	}

	@Test
	public void storesCodesWhosePrefixHasRegexSignsOrNothingAfterIt() {
		DateBaseInform db = new DateBaseInform(RuntimeEnvironment.getApplication());
		// The prefixes C+ and D( hold regex signs that must match as literal text. The code E
		// equals its prefix and leaves an empty suffix.
		db.add(product("C+0001", "C+"));
		db.add(product("D(0002", "D("));
		db.add(product("E", "E"));
		assertEquals(Arrays.asList("0001"), db.findByProductCode("C+"));
		assertEquals(Arrays.asList("0002"), db.findByProductCode("D("));
		assertEquals(Arrays.asList(""), db.findByProductCode("E"));
	}

	@Test
	public void upgradeKeepsTheStoreUsable() {
		// The first helper creates the database at version 1. Reopening it at version 2 runs the
		// upgrade, after which the table exists, is empty and can be queried.
		new InformDBHelper(RuntimeEnvironment.getApplication(), "up", null, 1).getWritableDatabase().close();
		SQLiteDatabase db = new InformDBHelper(RuntimeEnvironment.getApplication(), "up", null, 2).getWritableDatabase();
		assertEquals(0, db.rawQuery("select prefix,code from all_product_num", null).getCount());
		db.close();
	}
}
