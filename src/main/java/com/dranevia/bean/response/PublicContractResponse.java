/*
 * Binds BaseResponse to a PublicContractBean payload as a named, non-generic type.
 */
package com.dranevia.bean.response;

import com.dranevia.base.BaseResponse;
import com.dranevia.bean.PublicContractBean;

public class PublicContractResponse extends BaseResponse<PublicContractBean> {
}
