package com.dranevia.base;

/**
 * 页面视图的基础接口
 */
public interface BaseView {
}
