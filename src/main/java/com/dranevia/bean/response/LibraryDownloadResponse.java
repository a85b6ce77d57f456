/*
 * Binds BaseResponse to a PublicLibraryDownloadBean payload as a named, non-generic type.
 */
package com.dranevia.bean.response;

import com.dranevia.base.BaseResponse;
import com.dranevia.bean.PublicLibraryDownloadBean;

public class LibraryDownloadResponse extends BaseResponse<PublicLibraryDownloadBean> {
}
