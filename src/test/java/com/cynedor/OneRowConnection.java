package com.cynedor;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import com.cynedor.ui.DatabaseSession;

/**
 * Test fixture: a database connection whose every query gives one row, id 1, whose text
 * columns all hold the given text. The catalogue's table and column names are hidden, so
 * a real database can't be filled for them.
 */
public final class OneRowConnection {

	private OneRowConnection() {
	}

	/** Gives the library the connection and returns it. */
	public static <T extends DatabaseSession> T attach(T library, String text) throws Exception {
		Unconstructed.set(library, DatabaseSession.class, "connection",
				proxy(Connection.class, "createStatement", proxy(Statement.class, "executeQuery", null, text), text));
		return library;
	}

	private static Object proxy(Class<?> type, String maker, Object made, String text) {
		final int[] row = { 0 };
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (p, method, args) -> {
			String name = method.getName();
			if (name.equals(maker))
				return made != null ? made : proxy(ResultSet.class, null, null, text);
			if (type == ResultSet.class) {
				if (name.equals("next"))
					return ++row[0] <= 1;
				if (name.equals("isAfterLast"))
					return row[0] > 1;
				if (name.equals("getLong"))
					return 1L;
				if (name.equals("getString"))
					return text;
			}
			Class<?> result = method.getReturnType();
			if (result == boolean.class)
				return false;
			if (result == int.class)
				return 0;
			if (result == long.class)
				return 0L;
			return null;
		});
	}
}
