// Stand-in for xUtils 2 (com.lidroid.xutils, not served): which entity class DbUtils.findAll reads, and where.
package com.lidroid.xutils.db.sqlite;

public class Selector {

    private final Class<?> entityType;
    private WhereBuilder whereBuilder;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        whereBuilder = WhereBuilder.b(column, op, value);
        return this;
    }

    public Selector or(String column, String op, Object value) {
        whereBuilder.or(column, op, value);
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public WhereBuilder getWhereBuilder() {
        return whereBuilder;
    }
}
