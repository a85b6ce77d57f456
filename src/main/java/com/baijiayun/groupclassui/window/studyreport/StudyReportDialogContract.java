/*
 * Binds the study report dialog's view to its presenter type; every report action takes its url
 * from the caller rather than from state kept in the presenter.
 */
package com.baijiayun.groupclassui.window.studyreport;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.base.BaseView;
import com.baijiayun.livecore.context.LiveRoom;

/**
 * The study report dialog shows the report's link and QR code; the presenter opens, copies and
 * closes it.
 */
public interface StudyReportDialogContract {
    /**
     * Adds nothing to BaseView beyond fixing its presenter type.
     */
    interface View extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter {
        LiveRoom getLiveRoom();

        void openStudyReportBrowser(String url);

        void copyStudyReportUrl(String url);

        void closeStudyReportDialog();
    }
}
