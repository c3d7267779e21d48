/*
 * Binds the generic base DAO implementation to the Teacher model, handing it a DBHelper built from
 * the caller's Context.
 */
package com.ft.tool.ahibernate.demo.dao.impl;

import android.content.Context;

import com.ft.tool.ahibernate.dao.impl.BaseDaoImpl;
import com.ft.tool.ahibernate.demo.model.Teacher;
import com.ft.tool.ahibernate.demo.util.DBHelper;

/**
 *
 * @description:  Teacher Dao 实现类
 *
 */
public class TeacherDaoImpl extends BaseDaoImpl<Teacher> {

    public TeacherDaoImpl(Context context) {
        super(new DBHelper(context));
    }
}
