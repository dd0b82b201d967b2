// Stand-in for xUtils 2 (com.lidroid.xutils, not served): a WHERE clause, values bound as "?".
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().add("", column, op, value);
    }

    public WhereBuilder or(String column, String op, Object value) {
        return add(" OR ", column, op, value);
    }

    private WhereBuilder add(String join, String column, String op, Object value) {
        sql.append(join).append(column).append(' ').append(op).append(" ?");
        // A null value binds the text "null", not IS NULL as in xUtils.
        args.add(String.valueOf(value));
        return this;
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }

    @Override
    public String toString() {
        return sql.toString();
    }
}
