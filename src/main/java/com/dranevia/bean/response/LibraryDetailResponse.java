/*
 * Binds BaseResponse to a PublicLibraryBean payload as a named, non-generic type.
 */
package com.dranevia.bean.response;

import com.dranevia.base.BaseResponse;
import com.dranevia.bean.PublicLibraryBean;

public class LibraryDetailResponse extends BaseResponse<PublicLibraryBean> {
}
