/*
 * Stand-in for the afinal library (not served by any registry): an object store on SQLite. Each
 * entity class gets a table named by its simple name, with a column per field of a plain type
 * (static and @Transient fields are skipped) and the int field "id" as the auto-increment key.
 * Where-clauses and order-by texts are the callers' own SQL; values go in as parameters.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.annotation.sqlite.Transient;
import net.tsz.afinal.db.sqlite.DbModel;

public class FinalDb {

	private static final String DB_NAME = "afinal.db";
	private static FinalDb instance;

	private final Context appContext;
	private final SQLiteDatabase db;
	private final Set<Class<?>> created = new HashSet<Class<?>>();

	private FinalDb(Context context) {
		appContext = context.getApplicationContext();
		db = appContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	/** One database for the application. */
	public static synchronized FinalDb create(Context context, boolean debug) {
		// The debug flag is ignored in this stub, whereas afinal uses it to turn on logging of the
		// SQL it runs.
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new FinalDb(context);
		}
		return instance;
	}

	public synchronized void save(Object entity) {
		checkTable(entity.getClass());
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(entity.getClass())) {
				// Only a field named id is taken as the key here, whereas afinal also accepts a
				// field marked @Id or one named _id.
				if ("id".equals(field.getName())) {
					continue;
				}
				Object value = field.get(entity);
				if (value == null) {
					values.putNull(field.getName());
				} else if (value instanceof Boolean) {
					values.put(field.getName(), ((Boolean) value) ? 1 : 0);
				} else if (value instanceof Float || value instanceof Double) {
					values.put(field.getName(), ((Number) value).doubleValue());
				} else if (value instanceof Number) {
					// numbers stay numbers, so where-clauses compare them as such
					values.put(field.getName(), ((Number) value).longValue());
				} else {
					values.put(field.getName(), value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		db.insert(table(entity.getClass()), null, values);
	}

	public synchronized <T> void save(List<T> list, Class<T> clazz) {
		for (T entity : list) {
			save(entity);
		}
	}

	public synchronized void delete(Object entity) {
		checkTable(entity.getClass());
		try {
			Field id = field(entity.getClass(), "id");
			db.delete(table(entity.getClass()), "id = ?", new String[] { String.valueOf(id.get(entity)) });
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public synchronized void deleteByWhere(Class<?> clazz, String where) {
		checkTable(clazz);
		db.delete(table(clazz), where, null);
	}

	public synchronized void deleteAll(Class<?> clazz) {
		deleteByWhere(clazz, null);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null, null);
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		return findAllByWhere(clazz, null, orderBy);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		return findAllByWhere(clazz, where, null);
	}

	public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy) {
		checkTable(clazz);
		String sql = "SELECT * FROM " + table(clazz) + (where == null ? "" : " WHERE " + where)
				+ (orderBy == null ? "" : " ORDER BY " + orderBy);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, null);
		try {
			while (cursor.moveToNext()) {
				list.add(toEntity(clazz, cursor));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	public synchronized DbModel findDbModelBySQL(String sql) {
		Cursor cursor = db.rawQuery(sql, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			DbModel model = new DbModel();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				model.set(cursor.getColumnName(i), cursor.getString(i));
			}
			return model;
		} finally {
			cursor.close();
		}
	}

	private <T> T toEntity(Class<T> clazz, Cursor cursor) throws Exception {
		java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor();
		constructor.setAccessible(true);
		T entity = constructor.newInstance();
		for (Field field : columns(clazz)) {
			int index = cursor.getColumnIndex(field.getName());
			if (index < 0 || cursor.isNull(index)) {
				continue;
			}
			Class<?> type = field.getType();
			if (type == int.class || type == Integer.class) {
				field.set(entity, cursor.getInt(index));
			} else if (type == long.class || type == Long.class) {
				field.set(entity, cursor.getLong(index));
			} else if (type == boolean.class || type == Boolean.class) {
				field.set(entity, cursor.getInt(index) != 0);
			} else if (type == float.class || type == Float.class) {
				field.set(entity, cursor.getFloat(index));
			} else if (type == double.class || type == Double.class) {
				field.set(entity, cursor.getDouble(index));
			} else {
				field.set(entity, cursor.getString(index));
			}
		}
		return entity;
	}

	private void checkTable(Class<?> clazz) {
		if (created.contains(clazz)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(clazz)
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columns(clazz)) {
			if (!"id".equals(field.getName())) {
				sql.append(", ").append(field.getName());
			}
		}
		db.execSQL(sql.append(")").toString());
		created.add(clazz);
	}

	private static String table(Class<?> clazz) {
		// Tables here take the class's simple name, whereas afinal uses the full class name with
		// dots replaced by underscores unless a @Table annotation names the table.
		return clazz.getSimpleName();
	}

	private static Field field(Class<?> clazz, String name) {
		for (Field field : columns(clazz)) {
			if (field.getName().equals(name)) {
				return field;
			}
		}
		throw new IllegalArgumentException(clazz.getName() + " has no field " + name);
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		Set<String> names = new HashSet<String>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())
						|| field.isAnnotationPresent(Transient.class) || !isPlain(field.getType())
						|| !names.add(field.getName())) {
					continue;
				}
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static boolean isPlain(Class<?> type) {
		return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type)
				|| type == Boolean.class;
	}
}
