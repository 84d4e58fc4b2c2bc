/*
 * Stand-in for AndroidX Room's query with bound string arguments.
 */
package storage;

import java.util.Arrays;

public final class SqlQuery {

	public final String sql;
	public final String[] args;

	public SqlQuery(String sql, int argCount) {
		this.sql = sql;
		this.args = new String[argCount];
	}

	public static SqlQuery acquire(int argCount, String sql) {
		return new SqlQuery(sql, argCount);
	}

	/**
	 * Binds the 1-based argument index.
	 */
	public void bindString(int index, String value) {
		args[index - 1] = value;
	}

	public void release() {
		Arrays.fill(args, null);
	}
}
