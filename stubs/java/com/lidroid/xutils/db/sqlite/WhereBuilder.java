/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): a WHERE clause joined with AND, its values bound as
 * parameters (booleans as 1 and 0, as DbUtils stores them).
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder clause = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().and(columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        if (clause.length() > 0) {
            clause.append(" AND ");
        }
        clause.append('"').append(columnName).append('"');
        if (value == null) {
            clause.append("!=".equals(op) ? " IS NOT NULL" : " IS NULL");
        } else {
            // Bound as a ? parameter, while xUtils puts the value into the SQL text.
            clause.append(' ').append(op).append(" ?");
            args.add(toSqlValue(value));
        }
        return this;
    }

    static String toSqlValue(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        return String.valueOf(value);
    }

    public String getClause() {
        return clause.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
