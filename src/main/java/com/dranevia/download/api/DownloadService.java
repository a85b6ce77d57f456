/*
 * Retrofit endpoint that returns, for the given course basis ids, a list of course validity
 * records wrapped in a BaseResponse.
 */
package com.dranevia.download.api;

import com.dranevia.base.BaseResponse;
import com.dranevia.download.bean.CourseValidBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DownloadService {
    /**
     * DownloadHelper.syncCourseValidEndTime passes several ids joined by commas in this one query
     * parameter.
     */
    @GET("api/app/myDownload")
    Observable<BaseResponse<List<CourseValidBean>>> getDownloadCourseValid(@Query("course_basis_id") String course_basis_id);
}
