/*
 * Stand-in for the afinal library (not served by any registry): one row of a raw query, by
 * column name.
 */
package net.tsz.afinal.db.sqlite;

import java.util.HashMap;

public class DbModel {

	private HashMap<String, Object> values = new HashMap<String, Object>();

	public void set(String column, Object value) {
		values.put(column, value);
	}

	public int getInt(String column) {
		Object value = values.get(column);
		return value == null ? 0 : Integer.parseInt(value.toString());
	}
}
