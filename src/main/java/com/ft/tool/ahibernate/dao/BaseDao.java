/*
 * Declares the generic data-access contract for one entity type T backed by an Android
 * SQLiteOpenHelper: insert, delete by one or many integer ids, update, lookup by id, existence
 * checks, listing, filtered and raw queries, and raw statement execution.
 */
package com.ft.tool.ahibernate.dao;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;
import java.util.Map;

/**
 * @Description: Dao 接口
 */

public interface BaseDao<T> {

    SQLiteOpenHelper getDbHelper();

    long insert(T entity);

    void delete(int id);

    void delete(Integer... ids);

    void update(T entity);

    T get(int id);

    boolean isExist(String selection, String[] selectionArgs);

    List<T> find();

    List<T> rawQuery(String sql, String[] selectionArgs);

    List<Map<String, String>> query2MapList(String sql, String[] selectionArgs);

    List<T> find(String[] columns, String selection, String[] selectionArgs,
                 String groupBy, String having, String orderBy, String limit);

    void execSql(String sql, Object[] bindArgs);
}
