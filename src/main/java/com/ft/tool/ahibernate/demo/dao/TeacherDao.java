package com.ft.tool.ahibernate.demo.dao;

import com.ft.tool.ahibernate.dao.BaseDao;
import com.ft.tool.ahibernate.demo.model.Teacher;

/**
 *
 * @description:  Teacher Dao 接口
 *
 */
public interface TeacherDao extends BaseDao<Teacher> {
}
