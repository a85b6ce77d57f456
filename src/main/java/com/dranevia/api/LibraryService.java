/*
 * Retrofit endpoints for one public library item. Both take the item id as the library_id query
 * parameter and return an RxJava Observable: one emits the detail, the other the download address.
 */
package com.dranevia.api;

import com.dranevia.bean.response.LibraryDetailResponse;
import com.dranevia.bean.response.LibraryDownloadResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LibraryService {
    /**
     * 公共资料详情
     */
    @GET("api/app/library/detail")
    Observable<LibraryDetailResponse> getLibraryDetail(@Query("library_id") int libraryId);

    /**
     * 公共资料下载地址
     */
    @GET("api/app/library/download")
    Observable<LibraryDownloadResponse> getLibraryDownload(@Query("library_id") int libraryId);
}
