/*
 * Exposes a live room's quiz features. Event streams from the room server and the global view
 * model pass through role and audition filters, so teachers, assistants and audition users never
 * receive quiz start, end, solution or result events. Student actions go straight to the room
 * server. Quiz management calls to the web server are gated on the teacher or assistant role.
 * Every state-changing teacher call first goes through updateQuizCache, which mutates the global
 * view model's shared cache model and broadcasts it under one key. Role failures come back as an
 * LPError for synchronous calls or as an Observable error for streams.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPQuizCacheModel;
import com.baijiayun.livecore.models.LPQuizModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.QuizVM;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LPQuizViewModel extends LPBaseViewModel implements QuizVM {
    /**
     * Each path is relative. getWebBaseUrl supplies the host, and the two are joined by plain
     * string concatenation.
     */
    private static final String listQuizPath = "web/quiz/listQuiz";
    private static final String saveQuizPath = "web/quiz/saveQuiz";
    private static final String deleteQuizPath = "web/quiz/deleteQuiz";
    private static final String quizDetailPath = "web/quiz/getQuizDetail";
    private static final String importExcelPath = "web/quiz/importExcel";
    private static final String exportUrlPath = "web/quiz/getExportUrl";
    private static final String quizInfoPath = "web/quiz/getQuizInfo";
    /**
     * The same key is used to broadcast the cache in updateQuizCache and to request it back in
     * requestQuizCacheList, so the two must stay equal.
     */
    private static final String quizCacheListKey = "quiz_cache_list";
    private static final String permissionErrorMessage = "权限错误";

    /**
     * Reassigned from the global view model at the start of each updateQuizCache call, so it only
     * holds the model most recently written by this instance.
     */
    private LPQuizCacheModel quizCacheModel;

    public LPQuizViewModel(LPSDKContext LPSDKContext) {
        super(LPSDKContext);
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizStart() {
        // The filters run in order, and logQuizStart runs only for events that pass both. A
        // teacher's start event is therefore dropped before it is logged.
        return getLPSDKContext().getRoomServer().getObservableOfQuizStart()
                .filter(this::isStudentForQuizStart)
                .filter(this::isNotAuditionForQuizStart)
                .doOnNext(LPQuizViewModel::logQuizStart);
    }

    /**
     * The event argument is ignored. The result depends only on the current user's type at the
     * moment the event arrives, so any type other than Teacher or Assistant passes.
     */
    private boolean isStudentForQuizStart(LPJsonModel jsonModel) throws Exception {
        return getLPSDKContext().getCurrentUser().getType() != LPConstants.LPUserType.Teacher
                && getLPSDKContext().getCurrentUser().getType() != LPConstants.LPUserType.Assistant;
    }

    private boolean isNotAuditionForQuizStart(LPJsonModel jsonModel) throws Exception {
        return !getLPSDKContext().isAudition();
    }

    /**
     * Static because it uses no instance state. It serializes the whole event into a debug log
     * line.
     */
    private static void logQuizStart(LPJsonModel jsonModel) throws Exception {
        AliYunLogHelper.getInstance().addDebugLog("测验开始：" + LPJsonUtils.toString(jsonModel));
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizEnd() {
        // Unlike the start stream, no logging step is attached here.
        return getLPSDKContext().getRoomServer().getObservableOfQuizEnd()
                .filter(this::isStudentForQuizEnd)
                .filter(this::isNotAuditionForQuizEnd);
    }

    /**
     * Same rule as isStudentForQuizStart: the user's current type decides, and the event is not
     * inspected.
     */
    private boolean isStudentForQuizEnd(LPJsonModel jsonModel) throws Exception {
        return getLPSDKContext().getCurrentUser().getType() != LPConstants.LPUserType.Teacher
                && getLPSDKContext().getCurrentUser().getType() != LPConstants.LPUserType.Assistant;
    }

    private boolean isNotAuditionForQuizEnd(LPJsonModel jsonModel) throws Exception {
        return !getLPSDKContext().isAudition();
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizSolution() {
        return getLPSDKContext().getRoomServer().getObservableOfQuizSolution()
                .filter(this::isStudentForQuizSolution)
                .filter(this::isNotAuditionForQuizSolution);
    }

    /**
     * Reads the user type again for each event, so a role change during the session takes effect
     * on the next event.
     */
    private boolean isStudentForQuizSolution(LPJsonModel jsonModel) throws Exception {
        return getLPSDKContext().getCurrentUser().getType() != LPConstants.LPUserType.Teacher
                && getLPSDKContext().getCurrentUser().getType() != LPConstants.LPUserType.Assistant;
    }

    private boolean isNotAuditionForQuizSolution(LPJsonModel jsonModel) throws Exception {
        return !getLPSDKContext().isAudition();
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizRes() {
        // Results come from the global view model rather than the room server, but they are
        // filtered by the same role and audition rules.
        return getLPSDKContext().getGlobalVM().getObservableOfQuizRes()
                .filter(this::isStudentForQuizRes)
                .filter(this::isNotAuditionForQuizRes);
    }

    private boolean isStudentForQuizRes(LPJsonModel jsonModel) throws Exception {
        return getLPSDKContext().getCurrentUser().getType() != LPConstants.LPUserType.Teacher
                && getLPSDKContext().getCurrentUser().getType() != LPConstants.LPUserType.Assistant;
    }

    private boolean isNotAuditionForQuizRes(LPJsonModel jsonModel) throws Exception {
        return !getLPSDKContext().isAudition();
    }

    @Override
    public void sendSubmit(String quizId) {
        getLPSDKContext().getRoomServer().sendQuizSubmit(quizId);
    }

    @Override
    public String getRoomToken() {
        return getLPSDKContext().getRoomToken();
    }

    @Override
    public void sendQuizReq() {
        // The user number is read at send time, so it reflects whoever is the current user at that
        // moment.
        String userNumber = getLPSDKContext().getCurrentUser().getNumber();
        getLPSDKContext().getRoomServer().sendQuizReq(userNumber);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public LPError requestQuizStart(String id, boolean hasLives) {
        // The role check runs before any side effect. For permitted users the cache is updated and
        // broadcast before the start request reaches the room server. A null return means the
        // request was issued.
        if (getLPSDKContext().isTeacherOrAssistant()) {
            updateQuizCache(id, LPConstants.LPQuizCacheStauts.QUIZ_START);
            getLPSDKContext().getRoomServer().requestQuizStart(id, hasLives);
            return null;
        } else {
            return LPError.getNewError(LPError.CODE_ERROR_PERMISSION_DENY);
        }
    }

    @Override
    public LPError requestQuizEnd(String id) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            updateQuizCache(id, LPConstants.LPQuizCacheStauts.QUIZ_END);
            getLPSDKContext().getRoomServer().requestQuizEnd(id);
            return null;
        } else {
            return LPError.getNewError(LPError.CODE_ERROR_PERMISSION_DENY);
        }
    }

    @Override
    public LPError requestQuizSolution(String id, Map<String, Object> result) {
        // The result map is forwarded unchanged. Only the quiz status, not the result, is written
        // into the shared cache.
        if (getLPSDKContext().isTeacherOrAssistant()) {
            updateQuizCache(id, LPConstants.LPQuizCacheStauts.QUIZ_SOLUTION);
            getLPSDKContext().getRoomServer().requestQuizSolution(id, result);
            return null;
        } else {
            return LPError.getNewError(LPError.CODE_ERROR_PERMISSION_DENY);
        }
    }

    @Override
    public void submitQuiz(String quizId, Map<String, Object> answer) {
        // Unlike submitQuizToSuper, this path also sends the user's group along with number and
        // name.
        String userNumber = getLPSDKContext().getCurrentUser().getNumber();
        String name = getLPSDKContext().getCurrentUser().getName();
        int group = getLPSDKContext().getCurrentUser().getGroup();
        getLPSDKContext().getRoomServer().submitQuiz(quizId, userNumber, name, group, answer);
    }

    @Override
    public void submitQuizToSuper(String quizId, Map<String, Object> answer) {
        String userNumber = getLPSDKContext().getCurrentUser().getNumber();
        String name = getLPSDKContext().getCurrentUser().getName();
        getLPSDKContext().getRoomServer().submitQuizToSuper(quizId, userNumber, name, answer);
    }

    @Override
    public void requestRoomQuiz() {
        getLPSDKContext().getRoomServer().requestQuizInfo();
    }

    @Override
    public Observable<List<LPQuizModel>> getObservableOfRoomQuiz() {
        return getLPSDKContext().getRoomServer().getObservableOfQuizInfo();
    }

    @Override
    public Observable<List<LPQuizModel>> getObservableOfListQuiz() {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // For the request, the URL is the deploy-type host plus listQuizPath, combined with
            // the user number, room id and room token.
            return getLPSDKContext().getWebServer().getQuizList(getWebBaseUrl().concat(listQuizPath), getCurrentUserNumber(), getRoomId(), getRoomToken());
        } else {
            return Observable.error(new RuntimeException(permissionErrorMessage));
        }
    }

    @Override
    public LPError saveQuiz(LPQuizModel quizModel) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // The save is subscribed here and runs fire-and-forget. A null return only means the
            // request was started, not that it succeeded. Errors are printed and never reach the
            // caller.
            getLPSDKContext().getWebServer().submitQuiz(getWebBaseUrl().concat(saveQuizPath), getCurrentUserNumber(), getRoomId(), getRoomToken(), quizModel)
                    .subscribe(this::onQuizAdded, Throwable::printStackTrace);
            return null;
        } else {
            return LPError.getNewError(LPError.CODE_ERROR_PERMISSION_DENY, permissionErrorMessage);
        }
    }

    /**
     * A null or empty id from the server skips the cache update, so the QUIZ_ADD status is
     * recorded only for a real id.
     */
    private void onQuizAdded(String quizId) throws Exception {
        if (!TextUtils.isEmpty(quizId)) {
            updateQuizCache(quizId, LPConstants.LPQuizCacheStauts.QUIZ_ADD);
        }
    }

    @Override
    public Observable<Boolean> deleteQuiz(long serialNumber) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // The cache entry is keyed by the serial number as a string. It is broadcast
            // synchronously at call time, whether or not the caller subscribes to the returned
            // delete Observable or the deletion succeeds.
            updateQuizCache(String.valueOf(serialNumber), LPConstants.LPQuizCacheStauts.QUIZ_DELETE);
            return getLPSDKContext().getWebServer().closeQuiz(getWebBaseUrl().concat(deleteQuizPath), getCurrentUserNumber(), serialNumber, getRoomId(), getRoomToken());
        } else {
            return Observable.error(new RuntimeException(permissionErrorMessage));
        }
    }

    @Override
    public Observable<LPQuizModel> getObservableOfQuizDetail(long serialNumber, LPConstants.LPExamQuizType lpExamQuizType) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            return getLPSDKContext().getWebServer().getQuizDetail(getWebBaseUrl().concat(quizDetailPath), getCurrentUserNumber(), serialNumber, lpExamQuizType, getRoomId(), getRoomToken());
        } else {
            return Observable.error(new RuntimeException(permissionErrorMessage));
        }
    }

    @Override
    public Observable<Boolean> importExcel(String fileUrl) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            return getLPSDKContext().getWebServer().uploadQuizAttachment(getWebBaseUrl().concat(importExcelPath), fileUrl, getCurrentUserNumber(), getRoomId(), getRoomToken());
        } else {
            return Observable.error(new RuntimeException(permissionErrorMessage));
        }
    }

    @Override
    public Observable<String> getObservableOfExportUrl(long serialNumber, LPConstants.LPExamQuizType lpExamQuizType) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            return getLPSDKContext().getWebServer().getQuizDownloadUrl(getWebBaseUrl().concat(exportUrlPath), getCurrentUserNumber(), serialNumber, lpExamQuizType, getRoomId(), getRoomToken());
        } else {
            return Observable.error(new RuntimeException(permissionErrorMessage));
        }
    }

    @Override
    public Observable<LPQuizModel> getObservableOfQuizInfo(long id) {
        // The check is inverted compared with the other web calls. Only users who are not teacher
        // or assistant get the quiz result; teachers and assistants get the permission error.
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            return getLPSDKContext().getWebServer().getQuizResult(getWebBaseUrl().concat(quizInfoPath), getCurrentUserNumber(), id, getRoomId(), getRoomToken());
        } else {
            return Observable.error(new RuntimeException(permissionErrorMessage));
        }
    }

    @Override
    public Observable<LPQuizCacheModel> getObservableOfQuizCacheList() {
        return getLPSDKContext().getGlobalVM().getObservableOfLPQuizCacheModel();
    }

    @Override
    public LPQuizCacheModel getQuizCacheList() {
        // May return null before any cache has been received. updateQuizCache handles that case by
        // creating a fresh model.
        return getLPSDKContext().getGlobalVM().getLPQuizCacheModel();
    }

    @Override
    public void requestQuizCacheList() {
        // The cached broadcast is expected to arrive back through the global view model's cache
        // stream.
        getLPSDKContext().getRoomServer().requestBroadcastCache(quizCacheListKey);
    }

    /**
     * Example: with no cached model, updateQuizCache("42", QUIZ_START) creates a model with an
     * empty map and puts "42" mapped to QUIZ_START's type. It sets updatedQuizId to "42" and
     * broadcasts the whole model. An existing model is mutated in place, and a repeated id
     * overwrites its earlier status.
     */
    private void updateQuizCache(String quizId, LPConstants.LPQuizCacheStauts quizCacheStauts) {
        quizCacheModel = getQuizCacheList();
        if (quizCacheModel == null) {
            quizCacheModel = new LPQuizCacheModel();
            quizCacheModel.quizStatusList = new HashMap<>();
        }
        quizCacheModel.quizStatusList.put(quizId, quizCacheStauts.getType());
        quizCacheModel.updatedQuizId = quizId;
        getLPSDKContext().getRoomServer().requestBroadcastSend(quizCacheListKey, LPJsonUtils.toJsonObject(quizCacheModel), true, true);
    }

    private String getWebBaseUrl() {
        // The deploy type's integer value indexes HOSTS_WEB, so a type outside the array's range
        // throws ArrayIndexOutOfBoundsException.
        return LPConstants.HOSTS_WEB[getLPSDKContext().getDeployType().getType()];
    }

    private String getCurrentUserNumber() {
        return getLPSDKContext().getCurrentUser().getNumber();
    }

    private long getRoomId() {
        return getLPSDKContext().getRoomInfo().roomId;
    }
}
