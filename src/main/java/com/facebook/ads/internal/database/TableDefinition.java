package com.facebook.ads.internal.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * 访问数据库抽象类，提供一些常用方法
 */
public abstract class TableDefinition {

    protected final DatabaseHelper dbHelper;

    protected TableDefinition(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public abstract Column[] getColumns();

    public abstract String getTableName();

    public final void createTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + getTableName() +
                " (" + buildColumnList() + ")";
        db.execSQL(sql);
    }

    protected final SQLiteDatabase getDatabase() {
        return this.dbHelper.getDatabase();
    }

    private String buildColumnList() {
        String columnList = "";
        Column[] columns = getColumns();
        if (columns.length > 0) {
            for (int i = 0; i < columns.length - 1; i++) {
                columnList = columnList + columns[i].getDefinition() + ", ";
            }
            columnList += columns[(columns.length - 1)].getDefinition();
            return columnList;
        }
        return null;
    }

    /**
     * 构建查询指定列的 SELECT 语句
     */
    public static String buildSelectQuery(String tableName, Column[] columns) {
        StringBuilder columnStr = new StringBuilder("SELECT ");
        for (int i = 0; i < columns.length - 1; i++) {
            columnStr.append(columns[i].name);
            columnStr.append(", ");
        }
        columnStr.append(columns[(columns.length - 1)].name);
        columnStr.append(" FROM ");
        columnStr.append(tableName);
        return columnStr.toString();
    }
}
