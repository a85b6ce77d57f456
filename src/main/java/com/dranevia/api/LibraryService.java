package com.dranevia.api;

import com.dranevia.bean.response.LibraryDetailResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LibraryService {
    /**
     * 公共资料详情
     */
    @GET("api/app/library/detail")
    Observable<LibraryDetailResponse> getLibraryDetail(@Query("library_id") int libraryId);
}
