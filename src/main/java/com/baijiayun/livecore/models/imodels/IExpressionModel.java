/*
 * Read access to a chat expression's key, image address and text form.
 */
package com.baijiayun.livecore.models.imodels;

/**
 * 聊天表情
 */
public interface IExpressionModel {

    String getKey();

    String getUrl();

    /**
     * 输入框里表情的文字形式，例如 "[微笑]"
     */
    String getBoxName();
}
