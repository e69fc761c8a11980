/*
 * Stand-in for the cc.zuv SmartRecord library class, written from this app's callers: a small
 * SQLite mapper that keeps one table per bean class (named by @Table, one column per field).
 */
package cc.zuv.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cc.zuv.android.database.annotation.Table;
import cc.zuv.android.database.annotation.Unique;

/**
 * Columns are the class's own non-static, non-transient fields of type int, long, short, byte,
 * boolean, float, double, String or their boxes; other fields are not stored. An integral field
 * named id is the INTEGER PRIMARY KEY AUTOINCREMENT column. Each table is created (if absent) the
 * first time any call names its class. Where, set and order texts are run as given; the field
 * values written by save are bound as parameters. All calls share one database and are
 * synchronized.
 */
public class SmartRecord
{
	private static final String TAG = "SmartRecord";

	/**
	 * Told when the stored database has another version than the one create asks for.
	 */
	public interface DbUpdateListener
	{
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private static class TableInfo
	{
		String name;
		List<Field> columns = new ArrayList<Field>();
		Field id;
		Field unique;
	}

	private final SQLiteDatabase db;
	private final boolean debug;
	private final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();

	private SmartRecord(SQLiteDatabase db, boolean debug)
	{
		this.db = db;
		this.debug = debug;
	}

	/**
	 * Opens or creates the database name in dir, or in the app's database folder when dir is
	 * null. A version below 1 is taken as 1. With debug set each statement is logged.
	 */
	public static SmartRecord create(Context context, String dir, String name, boolean debug, int version,
			final DbUpdateListener listener)
	{
		String path = name;
		if (dir != null && dir.length() > 0)
		{
			new File(dir).mkdirs();
			path = new File(dir, name).getAbsolutePath();
		}
		SQLiteOpenHelper helper = new SQLiteOpenHelper(context, path, null, Math.max(1, version))
		{
			@Override
			public void onCreate(SQLiteDatabase db)
			{
				// tables are made on first use of their class
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{
				if (listener != null)
					listener.onUpgrade(db, oldVersion, newVersion);
			}

			@Override
			public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{
				onUpgrade(db, oldVersion, newVersion);
			}
		};
		return new SmartRecord(helper.getWritableDatabase(), debug);
	}

	/**
	 * Inserts the entity, or updates the row that holds its @Unique value or, failing that, its
	 * id. The row's id is written back into the entity.
	 */
	public synchronized void save(Object entity)
	{
		TableInfo info = table(entity.getClass());
		long rowid = -1;
		Object key = info.unique == null ? null : get(info.unique, entity);
		if (key != null)
		{
			String sql = "SELECT rowid FROM " + quote(info.name) + " WHERE " + quote(info.unique.getName()) + "=?";
			log(sql);
			SQLiteStatement stmt = db.compileStatement(sql);
			try
			{
				bind(stmt, 1, key);
				rowid = stmt.simpleQueryForLong();
			}
			catch (SQLiteDoneException e)
			{
				rowid = -1;
			}
			finally
			{
				stmt.close();
			}
		}
		Object idValue = info.id == null ? null : get(info.id, entity);
		long id = idValue == null ? 0 : ((Number) idValue).longValue();
		if (rowid >= 0)
			updateRow(info, entity, rowid);
		else if (id > 0 && updateRow(info, entity, id) > 0)
			rowid = id;
		else
			rowid = insertRow(info, entity, id > 0);
		if (info.id != null)
			set(info.id, entity, info.id.getType() == int.class || info.id.getType() == Integer.class
					? (Object) Integer.valueOf((int) rowid) : (Object) Long.valueOf(rowid));
	}

	public <T> List<T> findAll(Class<T> cls)
	{
		return findAllByWhere(cls, null, null);
	}

	public <T> List<T> findAllByWhere(Class<T> cls, String where)
	{
		return findAllByWhere(cls, where, null);
	}

	/**
	 * Rows come in orderBy order, or in insertion (rowid) order when orderBy is empty.
	 */
	public synchronized <T> List<T> findAllByWhere(Class<T> cls, String where, String orderBy)
	{
		TableInfo info = table(cls);
		String sql = "SELECT * FROM " + quote(info.name) + (isEmpty(where) ? "" : " WHERE " + where)
				+ " ORDER BY " + (isEmpty(orderBy) ? "rowid" : orderBy);
		log(sql);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, null);
		try
		{
			int[] index = new int[info.columns.size()];
			for (int i = 0; i < index.length; i++)
				index[i] = cursor.getColumnIndex(info.columns.get(i).getName());
			Constructor<T> ctor = cls.getDeclaredConstructor();
			ctor.setAccessible(true);
			while (cursor.moveToNext())
			{
				T item = ctor.newInstance();
				for (int i = 0; i < index.length; i++)
				{
					if (index[i] >= 0)
						read(info.columns.get(i), item, cursor, index[i]);
				}
				list.add(item);
			}
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException("cannot build " + cls.getName() + " from a row", e);
		}
		finally
		{
			cursor.close();
		}
		return list;
	}

	public synchronized void update(Class<?> cls, String set, String where)
	{
		exec("UPDATE " + quote(table(cls).name) + " SET " + set + (isEmpty(where) ? "" : " WHERE " + where));
	}

	public synchronized void deleteByWhere(Class<?> cls, String where)
	{
		exec("DELETE FROM " + quote(table(cls).name) + (isEmpty(where) ? "" : " WHERE " + where));
	}

	public synchronized void deleteAll(Class<?> cls)
	{
		exec("DELETE FROM " + quote(table(cls).name));
	}

	private TableInfo table(Class<?> cls)
	{
		TableInfo info = tables.get(cls);
		if (info != null)
			return info;
		info = new TableInfo();
		Table table = cls.getAnnotation(Table.class);
		info.name = table != null && table.name().length() > 0 ? table.name() : cls.getSimpleName();
		StringBuilder ddl = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(info.name)).append(" (");
		for (Field field : cls.getDeclaredFields())
		{
			int mod = field.getModifiers();
			String type = sqlType(field.getType());
			if (type == null || Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic())
				continue;
			field.setAccessible(true);
			if (!info.columns.isEmpty())
				ddl.append(", ");
			ddl.append(quote(field.getName())).append(' ').append(type);
			Class<?> ftype = field.getType();
			if ("id".equals(field.getName()) && (ftype == int.class || ftype == Integer.class || ftype == long.class
					|| ftype == Long.class))
			{
				info.id = field;
				ddl.append(" PRIMARY KEY AUTOINCREMENT");
			}
			else if (field.isAnnotationPresent(Unique.class))
			{
				info.unique = field;
				ddl.append(" UNIQUE");
			}
			info.columns.add(field);
		}
		exec(ddl.append(")").toString());
		tables.put(cls, info);
		return info;
	}

	private int updateRow(TableInfo info, Object entity, long rowid)
	{
		StringBuilder sql = new StringBuilder("UPDATE ").append(quote(info.name)).append(" SET ");
		List<Object> values = new ArrayList<Object>();
		for (Field field : info.columns)
		{
			if (field == info.id)
				continue;
			sql.append(values.isEmpty() ? "" : ", ").append(quote(field.getName())).append("=?");
			values.add(get(field, entity));
		}
		if (values.isEmpty())
			return 0;
		sql.append(" WHERE rowid=?");
		values.add(Long.valueOf(rowid));
		SQLiteStatement stmt = compile(sql.toString(), values);
		try
		{
			return stmt.executeUpdateDelete();
		}
		finally
		{
			stmt.close();
		}
	}

	private long insertRow(TableInfo info, Object entity, boolean withId)
	{
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> values = new ArrayList<Object>();
		for (Field field : info.columns)
		{
			if (field == info.id && !withId)
				continue;
			names.append(values.isEmpty() ? "" : ", ").append(quote(field.getName()));
			marks.append(values.isEmpty() ? "?" : ", ?");
			values.add(get(field, entity));
		}
		String sql = values.isEmpty() ? "INSERT INTO " + quote(info.name) + " DEFAULT VALUES"
				: "INSERT INTO " + quote(info.name) + " (" + names + ") VALUES (" + marks + ")";
		SQLiteStatement stmt = compile(sql, values);
		try
		{
			return stmt.executeInsert();
		}
		finally
		{
			stmt.close();
		}
	}

	private SQLiteStatement compile(String sql, List<Object> values)
	{
		log(sql + " " + values);
		SQLiteStatement stmt = db.compileStatement(sql);
		for (int i = 0; i < values.size(); i++)
			bind(stmt, i + 1, values.get(i));
		return stmt;
	}

	private static void bind(SQLiteStatement stmt, int index, Object value)
	{
		if (value == null)
			stmt.bindNull(index);
		else if (value instanceof Boolean)
			stmt.bindLong(index, ((Boolean) value).booleanValue() ? 1 : 0);
		else if (value instanceof Float || value instanceof Double)
			stmt.bindDouble(index, ((Number) value).doubleValue());
		else if (value instanceof Number)
			stmt.bindLong(index, ((Number) value).longValue());
		else
			stmt.bindString(index, value.toString());
	}

	private static void read(Field field, Object item, Cursor cursor, int index) throws IllegalAccessException
	{
		Class<?> type = field.getType();
		if (cursor.isNull(index))
		{
			if (!type.isPrimitive())
				field.set(item, null);
		}
		else if (type == int.class || type == Integer.class)
			field.set(item, cursor.getInt(index));
		else if (type == long.class || type == Long.class)
			field.set(item, cursor.getLong(index));
		else if (type == short.class || type == Short.class)
			field.set(item, cursor.getShort(index));
		else if (type == byte.class || type == Byte.class)
			field.set(item, (byte) cursor.getInt(index));
		else if (type == boolean.class || type == Boolean.class)
			field.set(item, cursor.getInt(index) != 0);
		else if (type == float.class || type == Float.class)
			field.set(item, cursor.getFloat(index));
		else if (type == double.class || type == Double.class)
			field.set(item, cursor.getDouble(index));
		else
			field.set(item, cursor.getString(index));
	}

	private static String sqlType(Class<?> type)
	{
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == byte.class || type == Byte.class
				|| type == boolean.class || type == Boolean.class)
			return "INTEGER";
		if (type == float.class || type == Float.class || type == double.class || type == Double.class)
			return "REAL";
		if (type == String.class)
			return "TEXT";
		return null;
	}

	private static Object get(Field field, Object entity)
	{
		try
		{
			return field.get(entity);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}

	private static void set(Field field, Object entity, Object value)
	{
		try
		{
			field.set(entity, value);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}

	private void exec(String sql)
	{
		log(sql);
		db.execSQL(sql);
	}

	private void log(String sql)
	{
		if (debug)
			Log.d(TAG, sql);
	}

	private static String quote(String name)
	{
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	private static boolean isEmpty(String s)
	{
		return s == null || s.trim().length() == 0;
	}
}
