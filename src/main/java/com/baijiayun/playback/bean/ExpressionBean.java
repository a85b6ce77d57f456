/*
 * Gson binds code, msg and data; the emoji list sits one level down, so data must be non-null
 * before expression is read.
 */
package com.baijiayun.playback.bean;

import com.baijiayun.playback.bean.models.LPExpressionModel;

import java.util.List;

/**
 * 表情列表接口的返回。
 */
public class ExpressionBean {
    public int code;
    public String msg;
    public ExpressionData data;

    public static class ExpressionData {
        public List<LPExpressionModel> expression;
    }
}
