/*
 * Binds BaseResponse to a UserInfoBean payload as a named, non-generic type.
 */
package com.dranevia.bean.response;

import com.dranevia.base.BaseResponse;
import com.dranevia.bean.user.UserInfoBean;

public class UserInfoRes extends BaseResponse<UserInfoBean> {
}
