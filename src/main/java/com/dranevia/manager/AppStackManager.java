package com.dranevia.manager;

import com.nj.baijiayun.basic.manager.AppManager;

/**
 * App 的 Activity 栈，与 basic 库的 AppManager 是同一个栈
 */
public class AppStackManager extends AppManager {
}
