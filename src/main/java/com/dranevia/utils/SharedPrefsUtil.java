package com.dranevia.utils;

/**
 * App 内的 SharedPreferences 读写，与 basic 库的实现相同
 */
public class SharedPrefsUtil extends com.nj.baijiayun.basic.utils.SharedPrefsUtil {
}
