package com.ft.tool.ahibernate.demo.dao;

import com.ft.tool.ahibernate.dao.BaseDao;
import com.ft.tool.ahibernate.demo.model.Student;

/**
 *
 * @description:  Student Dao 接口
 *
 */
public interface StudentDao extends BaseDao<Student> {
}
