/*
 * Contract for tracking whether the one-time reminder still needs showing.
 */
package com.dranevia.helper.config;

public interface IConfig {


    /**
     * 是否显示提示语
     */
    boolean needShowReminder();

    /**
     * 提示已经显示过
     */
    void showReminder();

}
