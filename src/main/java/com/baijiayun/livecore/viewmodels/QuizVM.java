/*
 * Declares the quiz contract for live quizzes and a quiz library. Start, end, solution and result
 * events arrive as LPJsonModel streams. Start, end, solution and save requests return an LPError.
 * Delete, detail, import, export and info calls return an Observable that carries the reply. The
 * cache list can be requested, observed or read synchronously.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPQuizCacheModel;
import com.baijiayun.livecore.models.LPQuizModel;
import io.reactivex.Observable;
import java.util.List;
import java.util.Map;

public interface QuizVM {
    Observable<LPJsonModel> getObservableOfQuizStart();

    Observable<LPJsonModel> getObservableOfQuizEnd();

    Observable<LPJsonModel> getObservableOfQuizSolution();

    Observable<LPJsonModel> getObservableOfQuizRes();

    void sendSubmit(String quizId);

    String getRoomToken();

    void sendQuizReq();

    void destroy();

    LPError requestQuizStart(String id, boolean hasLives);

    LPError requestQuizEnd(String id);

    /**
     * The result map is untyped, so its keys and values must be agreed between callers and the
     * implementation.
     */
    LPError requestQuizSolution(String id, Map<String, Object> result);

    void submitQuiz(String quizId, Map<String, Object> answer);

    void submitQuizToSuper(String quizId, Map<String, Object> answer);

    void requestRoomQuiz();

    Observable<List<LPQuizModel>> getObservableOfRoomQuiz();

    Observable<List<LPQuizModel>> getObservableOfListQuiz();

    LPError saveQuiz(LPQuizModel quizModel);

    Observable<Boolean> deleteQuiz(long serialNumber);

    /**
     * Takes the LPExamQuizType together with the serial number, as getObservableOfExportUrl does;
     * deleteQuiz takes the serial number alone.
     */
    Observable<LPQuizModel> getObservableOfQuizDetail(long serialNumber, LPConstants.LPExamQuizType lpExamQuizType);

    Observable<Boolean> importExcel(String fileUrl);

    Observable<String> getObservableOfExportUrl(long serialNumber, LPConstants.LPExamQuizType lpExamQuizType);

    Observable<LPQuizModel> getObservableOfQuizInfo(long id);

    Observable<LPQuizCacheModel> getObservableOfQuizCacheList();

    /**
     * Synchronous read; requestQuizCacheList and getObservableOfQuizCacheList form the
     * asynchronous pair.
     */
    LPQuizCacheModel getQuizCacheList();

    void requestQuizCacheList();
}
