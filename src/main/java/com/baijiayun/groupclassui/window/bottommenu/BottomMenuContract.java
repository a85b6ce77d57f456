/*
 * Declares both halves of the bottom menu's model-view-presenter pair. View exposes operations for
 * role-specific layouts, chat and user-list window states, camera and mic state, cloud recording,
 * bonus points, hand-raising and gallery modes. Presenter exposes the actions behind those
 * controls. BaseView is parameterized with this Presenter, so an implementation of either side is
 * written against the other's interface rather than a concrete class.
 */
package com.baijiayun.groupclassui.window.bottommenu;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.base.BaseView;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPCloudRecordModel;

/**
 * Package-private, so only code in the bottommenu package can implement or refer to this contract.
 */
interface BottomMenuContract {

    /**
     * Operations for updating what the bottom menu displays; the boolean parameters switch a
     * window, indicator or button state on or off.
     */
    interface View extends BaseView<Presenter> {

        void showAssistantView();

        void showTeacherView();

        void showStudentView();

        void showChatWindowShowingStatus(boolean isShowing);

        void showFloatChatWindowShowingStatus(boolean isShowing);

        void showChatWindowRedPoint(boolean isShowing);

        void showUserListWindowShowingStatus(boolean isShowing);

        void showUserListStatus(boolean isShowing);

        void showCameraStatus(boolean isOpen);

        void showMicStatus(boolean isOpen);

        void showCloudRecordButton(boolean isShow);

        void showCloudRecordHint();

        void showCloudRecordRestartDialog();

        void showRecordingStatus(LPCloudRecordModel.LPRecordValueModel model);

        void showBonusPointsAdd(Integer add);

        /**
         * Receives both the remaining time and the total, so a view can show progress as well as
         * the count.
         */
        void showSpeakApplyCountDown(int time, int total);

        void showGalleryModel(boolean isGalleryMode);

        void showStudyGalleryModel(LPConstants.StudyRoomMode studyRoomMode);

        void showSpeakApplyDisable();

        void showShortTermClassAlreadyHasPlayback();

        void showMuteAllStateChange(boolean isMuteAll);

        void showForbidHandsUpStatus(boolean isForbidHandsUp);

        void showSpeakApplyNormal();

        void showHandsUpRemind(int type,String userName) ;

        void hideHandsUpCount();
    }


    /**
     * Actions that can be invoked from the menu, plus queries such as isMediaCoursewarePlaying and
     * getCloudRecordStatus that report current state.
     */
    interface Presenter extends BasePresenter {

        void navigateToBonusPoints();

        void navigateToHomework();

        void navigateToChat();

        void navigateToUserList();

        void navigateToGalleryMode();

        void navigateToEyeCare(boolean isEyeCareModel);

        boolean isMediaCoursewarePlaying();

        void speakApply();

        void exit();

        /**
         * CloudRecordStatus is not imported, so it resolves to a type in this package.
         */
        CloudRecordStatus getCloudRecordStatus();

        boolean showCloudRecord();

        void pauseCloudRecord();

        void continueCloudRecord();

        void stopCloudRecord();

        void startNewCloudRecord();

        void quickMuteAllStudentMic(boolean isMuteAll);

        void changeForbidHandsUpStatus();

        void changeRecordStatus();
    }
}
