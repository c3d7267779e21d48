package com.ft.tool.ahibernate.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description: 子段注解类
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    // the name of the column;
    String name();
    // the type of the column;
    String type() default "";
    // the length of the column;
    int length() default 0;
}
