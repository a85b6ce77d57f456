package com.baijiayun.liveuibase.widgets.courseware.listeners;

/**
 * 课件列表各类条目点击监听的公共父类
 */
public abstract class BaseCourseWareItemClickListener {
}
