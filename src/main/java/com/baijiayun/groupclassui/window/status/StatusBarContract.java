/*
 * Declares the status-bar contract: the presenter takes help, setting and exit clicks and can be
 * unsubscribed, while the view receives the class name, the class-time text, loss-rate and bitrate
 * readings for each direction with a quality grade, and the worst upstream and downstream grade.
 */
package com.baijiayun.groupclassui.window.status;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.base.BaseView;
import com.baijiayun.livecore.context.LPConstants;

public interface StatusBarContract {
    interface Presenter extends BasePresenter {
        void unSubscribe();

        void help();

        void setting();

        void exit();

    }

    interface View extends BaseView<Presenter> {
        void showUpLinkLossRate(double rate, LPConstants.MediaNetworkQuality networkQuality);

        void showUpAudioBitrate(double bitRate, LPConstants.MediaNetworkQuality networkQuality);

        void showUpVideoBitrate(double bitRate, LPConstants.MediaNetworkQuality networkQuality);

        void showDownLinkLossRate(double rate, LPConstants.MediaNetworkQuality networkQuality);

        void showDownAudioBitrate(double bitRate, LPConstants.MediaNetworkQuality networkQuality);

        void showDownVideoBitrate(double bitRate, LPConstants.MediaNetworkQuality networkQuality);

        /**
         * Either argument may be null, meaning there is no recent reading for that direction.
         */
        void updateWorstNetworkQuality(LPConstants.MediaNetworkQuality up, LPConstants.MediaNetworkQuality down);

        void showClassName(String text);

        void showClassTime(String text);

        void showResetStatusBarText();
    }
}
