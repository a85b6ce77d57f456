/*
 * Reports the end type on the other side of a login conflict.
 */
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;

/**
 * 登录冲突：另一端的终端类型
 */
public interface ILoginConflictModel {

    LPConstants.LPEndType getConflictEndType();
}
