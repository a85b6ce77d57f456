/*
 * Drives the status bar of a live room: once a router is set, subscribe pushes the room title,
 * starts a one-second clock that builds the class-time text, and listens for class start, class
 * end and the real start time. Class start opens the upstream and downstream statistics streams,
 * which grade loss rate and bitrates, report each reading to the view and keep the worst grade per
 * direction, while a five-second timer blanks any direction that sent nothing. These main-thread
 * callbacks share the start times, the class state and the worst grades. setRouter must come
 * before subscribe; unSubscribe allows a later subscribe, destroy does not.
 */
package com.baijiayun.groupclassui.window.status;

import android.content.Context;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.util.RxUtil;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.liveuibase.utils.BaseUIUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * {@link StatusBarContract}
 */
public class StatusBarPresenter implements StatusBarContract.Presenter {
    /**
     * Holds the subscriptions made in subscribe; it is cleared on unSubscribe so it can be reused,
     * and disposed on destroy.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private IRouter iRouter;
    private StatusBarContract.View view;
    /**
     * The upstream, downstream and timer subscriptions sit outside the composite because they are
     * restarted on each class start and stopped on class end; a null worst grade means that
     * direction has no recent reading.
     */
    private Disposable disposableOfUpLinkLossRate;
    private Disposable disposableOfDownLinkLossRate;
    // 保存上行最差的网络状态
    private LPConstants.MediaNetworkQuality worstUpNetworkQuality;
    // 保存下行最差的网络状态
    private LPConstants.MediaNetworkQuality worstDownNetworkQuality;
    /**
     * Every five seconds this timer checks isUpLinkChanged and isDownLinkChanged, and any
     * direction whose flag stayed false is shown as -1 with its worst grade reset to null.
     */
    private Disposable disposableOfTimer;
    // 流是否有变化
    private boolean isUpLinkChanged;
    // 流是否有变化
    private boolean isDownLinkChanged;

    private Context context;
    /**
     * Held in seconds and read once from the room in subscribe.
     */
    private long startTimeTs = 0;//上课时间
    /**
     * Starts equal to startTimeTs; the clock treats any difference between the two as proof that a
     * real start time has arrived.
     */
    private long realStartTime = 0;//实际开始时间
    /**
     * Set by startRateDisposable and cleared on class end; it selects between the ended text and
     * the running text.
     */
    private boolean classIsStart = false;
    private boolean isStudyRoom = false;
    /**
     * The last elapsed-time text, kept so that the ended text can show how long the class ran.
     */
    private String courseDuration = BaseUIUtils.formatTimeByLong(0);

    StatusBarPresenter(StatusBarContract.View view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void subscribe() {
        // iRouter must already be set, or these calls throw NullPointerException; the window sets
        // it in its constructor.
        view.showClassName(iRouter.getLiveRoom().getRoomTitle());
        // The millisecond timestamp is divided down to seconds, and both fields start equal, so
        // the clock shows a countdown or overtime until a real start time arrives.
        realStartTime = startTimeTs = iRouter.getLiveRoom().getRoomStartTimeTs() / 1000;
        isStudyRoom = iRouter.getLiveRoom().getStudyRoomVM().isStudyRoom();
        // A class that is already running at subscribe time gets its statistics streams at once
        // instead of waiting for a start event.
        if (iRouter.getLiveRoom().isClassStarted()) {
            startRateDisposable();
        }
        compositeDisposable.add(iRouter.getLiveRoom().getObservableOfClassStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> startRateDisposable()));

        // On class end the statistics streams stop and the bar returns to its placeholders;
        // realStartTime is kept, so the clock switches to the ended text with the last duration.
        compositeDisposable.add(iRouter.getLiveRoom().getObservableOfClassEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    stopRateDisposable();
                    classIsStart = false;
                    view.showResetStatusBarText();
                }));

        compositeDisposable.add(iRouter.getLiveRoom().getObservableOfRealStartTime()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(time -> {
                    // Converted to seconds like startTimeTs; once it differs from startTimeTs, the
                    // clock uses it as the base for elapsed time.
                    realStartTime = time / 1000;
                }));

        //课程时间
        compositeDisposable.add(Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // Runs on every tick, the first one immediately, and compares seconds since
                    // the epoch with the stored start times.
                    long nowTimeStamp = new Date().getTime() / 1000;
                    String text;
                    // Example with startTimeTs 1000 and no real start: at 990 the text is the
                    // distance label plus 10 formatted seconds, and at 1090 it is the overtime
                    // label plus 90. After a real start at 1100, at 1160 it is the started label
                    // plus 60, and after class end it stays at the last duration.
                    if (realStartTime != startTimeTs && !classIsStart) {
                        //已下课
                        text = context.getString(R.string.bjysc_status_bar_class_has_end) + " " + courseDuration;
                    } else if (realStartTime != startTimeTs) {
                        //未下课
                        courseDuration = BaseUIUtils.formatTimeByLong(nowTimeStamp - realStartTime);
                        // Study rooms use a different label for the same elapsed time.
                        text = (isStudyRoom ? context.getString(R.string.bjysc_status_bar_class_has_use) : context.getString(R.string.bjysc_status_bar_class_has_start)) + " " + courseDuration;
                    } else {
                        //未上课
                        if (!classIsStart) {
                            // A scheduled start already in the past shows overtime; otherwise a
                            // countdown is shown, including at the exact second.
                            if (startTimeTs < nowTimeStamp) {
                                text = context.getString(R.string.bjysc_status_bar_overtime) + " " + BaseUIUtils.formatTimeByLong(nowTimeStamp - startTimeTs);
                            } else {
                                text = context.getString(R.string.bjysc_status_bar_distance_from_class) + " " + BaseUIUtils.formatTimeByLong(startTimeTs - nowTimeStamp);
                            }
                        } else {
                            //已上课
                            if (realStartTime != 0 && nowTimeStamp > realStartTime) {
                                // Reached when the real start equals the scheduled start while the
                                // class runs; elapsed time counts from it only when it is nonzero
                                // and already past.
                                courseDuration = BaseUIUtils.formatTimeByLong(nowTimeStamp - realStartTime);
                                text = (isStudyRoom ? context.getString(R.string.bjysc_status_bar_class_has_use) : context.getString(R.string.bjysc_status_bar_class_has_start)) + " " + courseDuration;
                            } else {
                                // A zero or future start shows zero elapsed time instead of a
                                // negative duration.
                                text = (isStudyRoom ? context.getString(R.string.bjysc_status_bar_class_has_use) : context.getString(R.string.bjysc_status_bar_class_has_start)) + " " + BaseUIUtils.formatTimeByLong(0);
                            }
                        }
                    }
                    // The window colours this text by its leading label, so each label must stay
                    // at the start of the text.
                    view.showClassTime(text);
                }));
    }

    /**
     * Called on class start, and from subscribe when the class is already running.
     */
    private void startRateDisposable() {
        classIsStart = true;
        // Disposing first stops a repeated start from stacking a second set of subscriptions.
        stopRateDisposable();
        disposableOfUpLinkLossRate = iRouter.getLiveRoom().getRecorder().getObservableOfUpPacketLossRate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stats -> {
                    // Marks the upstream as live for the timer's current five-second window, even
                    // when the recorder check below drops the reading.
                    isUpLinkChanged = true;
                    LPRecorder recorder = iRouter.getLiveRoom().getRecorder();
                    if (null != recorder) {
                        boolean vedioAttached = recorder.isVideoAttached();
                        recorder.isAudioAttached();

                        double rate;
                        double bitrate;
                        // The loss rate follows video when video is attached, and audio otherwise.
                        if (vedioAttached) {
                            rate = stats.videoPacketsLostRateSent;
                        } else {
                            rate = stats.audioPacketsLostRateSent;
                        }

                        // 上行丢包率
                        LPConstants.MediaNetworkQuality upLossRateNetworkQuality = getNetworkQualityByLossRate(rate);

                        view.showUpLinkLossRate(rate, upLossRateNetworkQuality);

                        bitrate = stats.videoBitrateSent;
                        double audioBitrate = stats.audioBitrateSent;
                        LPConstants.MediaNetworkQuality upVideoBitRateNetworkQuality = getNetworkQualityByVideoBitRate(bitrate);
                        LPConstants.MediaNetworkQuality upAudioBitRateNetworkQuality = getNetworkQualityByAudioBitRate(audioBitrate);
                        view.showUpVideoBitrate(bitrate, upVideoBitRateNetworkQuality);
                        view.showUpAudioBitrate(audioBitrate, upAudioBitRateNetworkQuality);

                        // 上行的最差网络状态
                        worstUpNetworkQuality = getWorseNetworkQuality(upLossRateNetworkQuality,
                                getWorseNetworkQuality(upVideoBitRateNetworkQuality, upAudioBitRateNetworkQuality));

                        // worstDownNetworkQuality may still be null here if no downstream batch
                        // has arrived yet; the view handles null.
                        view.updateWorstNetworkQuality(worstUpNetworkQuality, worstDownNetworkQuality);
                    }
                });
        // Downstream stats from all remote streams are batched per second, and empty batches are
        // filtered out so the averages below never divide by zero.
        disposableOfDownLinkLossRate = iRouter.getLiveRoom().getPlayer().getObservableOfDownLinkLossRate()
                .buffer(1, TimeUnit.SECONDS)
                .filter(list -> list.size() > 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    isDownLinkChanged = true;
                    double rate = 0;
                    double bitrate = 0;
                    double audiobitrate = 0;
                    // Sums every stats item in the second and then averages them; for example,
                    // lost rates 2 and 6 average to 4, which is graded GOOD.
                    for (BJYRtcEventObserver.RemoteStreamStats rtcSupplement : list) {
                        rate += rtcSupplement.receivedVideoLostRate;
                        bitrate += rtcSupplement.receivedVideoBitrate;
                        audiobitrate += rtcSupplement.receivedAudioBitrate;
                    }
                    int size = list.size();
                    rate = rate / size;
                    bitrate = bitrate / size;
                    audiobitrate = audiobitrate / size;

                    LPConstants.MediaNetworkQuality downVideoBitRateNetworkQuality = getNetworkQualityByVideoBitRate(bitrate);
                    LPConstants.MediaNetworkQuality downAudioBitRateNetworkQuality = getNetworkQualityByAudioBitRate(audiobitrate);
                    LPConstants.MediaNetworkQuality downLossRateNetworkQuality = getNetworkQualityByLossRate(rate);

                    view.showDownLinkLossRate(rate, downLossRateNetworkQuality);
                    view.showDownVideoBitrate(bitrate, downVideoBitRateNetworkQuality);
                    view.showDownAudioBitrate(audiobitrate, downAudioBitRateNetworkQuality);

                    // 下行最差网络状态
                    worstDownNetworkQuality = getWorseNetworkQuality(downLossRateNetworkQuality,
                            getWorseNetworkQuality(downVideoBitRateNetworkQuality, downAudioBitRateNetworkQuality));

                    // Upstream may be null here, which the view treats as having no upstream data.
                    view.updateWorstNetworkQuality(worstUpNetworkQuality, worstDownNetworkQuality);
                });

        //  上下行定时清理
        disposableOfTimer = Observable.interval(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> {
                    // The first tick comes five seconds after class start; a direction with no
                    // data since the previous tick shows -1 with EXCELLENT, and its worst grade
                    // becomes null.
                    if (!isUpLinkChanged) {
                        view.showUpLinkLossRate(-1, LPConstants.MediaNetworkQuality.EXCELLENT);
                        view.showUpVideoBitrate(-1, LPConstants.MediaNetworkQuality.EXCELLENT);
                        view.showUpAudioBitrate(-1, LPConstants.MediaNetworkQuality.EXCELLENT);
                        worstUpNetworkQuality = null;
                        view.updateWorstNetworkQuality(worstUpNetworkQuality, worstDownNetworkQuality);
                    }
                    if (!isDownLinkChanged) {
                        view.showDownLinkLossRate(-1, LPConstants.MediaNetworkQuality.EXCELLENT);
                        view.showDownVideoBitrate(-1, LPConstants.MediaNetworkQuality.EXCELLENT);
                        view.showDownAudioBitrate(-1, LPConstants.MediaNetworkQuality.EXCELLENT);
                        worstDownNetworkQuality = null;
                        view.updateWorstNetworkQuality(worstUpNetworkQuality, worstDownNetworkQuality);
                    }
                    // Both flags reset on each tick, so every window is judged only on its own
                    // data.
                    isUpLinkChanged = false;
                    isDownLinkChanged = false;
                });
    }

    /**
     * Stops only the streams tied to a running class; the subscriptions from subscribe stay
     * active.
     */
    private void stopRateDisposable() {
        RxUtil.dispose(disposableOfUpLinkLossRate);
        RxUtil.dispose(disposableOfDownLinkLossRate);
        RxUtil.dispose(disposableOfTimer);
    }

    @Override
    public void help() {
        // The presenter opens nothing itself; it emits true on the router subject for the key, and
        // the same holds for setting and exit.
        iRouter.getSubjectByKey(EventKey.HelpWindow).onNext(true);
    }

    @Override
    public void setting() {
        iRouter.getSubjectByKey(EventKey.SettingWindow).onNext(true);
    }

    @Override
    public void exit() {
        iRouter.getSubjectByKey(EventKey.CloseDialog).onNext(true);
    }

    @Override
    public void setRouter(IRouter iRouter) {
        this.iRouter = iRouter;
    }

    @Override
    public void unSubscribe() {
        RxUtil.dispose(disposableOfUpLinkLossRate);
        RxUtil.dispose(disposableOfDownLinkLossRate);
        RxUtil.dispose(disposableOfTimer);
        // Unlike dispose, clear leaves the composite usable for the next subscribe after the room
        // comes back online.
        compositeDisposable.clear();
    }

    @Override
    public void destroy() {
        unSubscribe();
        // After dispose the composite disposes anything added to it, so subscribe has no effect
        // after destroy.
        compositeDisposable.dispose();
        view = null;
    }

    /**
     * Below 1 gives EXCELLENT, 1 to under 5 GOOD, 5 to under 10 BAD, and 10 and above TERRIBLE;
     * zero and negative values keep the default EXCELLENT. For example, 7.5 gives BAD.
     */
    private LPConstants.MediaNetworkQuality getNetworkQualityByLossRate(double rate) {
        LPConstants.MediaNetworkQuality networkQuality = LPConstants.MediaNetworkQuality.EXCELLENT;
        if (rate > 0 && rate < 1) {
            networkQuality = LPConstants.MediaNetworkQuality.EXCELLENT;
        } else if (rate >= 1 && rate < 5) {
            networkQuality = LPConstants.MediaNetworkQuality.GOOD;
        } else if (rate >= 5 && rate < 10) {
            networkQuality = LPConstants.MediaNetworkQuality.BAD;
        } else if (rate >= 10) {
            networkQuality = LPConstants.MediaNetworkQuality.TERRIBLE;
        }
        return networkQuality;
    }

    /**
     * A higher bitrate grades better: under 50 gives TERRIBLE, 50 to under 100 BAD, 100 to under
     * 300 GOOD, and 300 and above EXCELLENT. Zero or negative values keep the default EXCELLENT,
     * so a zero reading never lowers the worst grade.
     */
    private LPConstants.MediaNetworkQuality getNetworkQualityByVideoBitRate(double bitrate) {
        LPConstants.MediaNetworkQuality networkQuality = LPConstants.MediaNetworkQuality.EXCELLENT;
        if (bitrate > 0 && bitrate < 50) {
            networkQuality = LPConstants.MediaNetworkQuality.TERRIBLE;
        } else if (bitrate >= 50 && bitrate < 100) {
            networkQuality = LPConstants.MediaNetworkQuality.BAD;
        } else if (bitrate >= 100 && bitrate < 300) {
            networkQuality = LPConstants.MediaNetworkQuality.GOOD;
        } else if (bitrate >= 300) {
            networkQuality = LPConstants.MediaNetworkQuality.EXCELLENT;
        }
        return networkQuality;
    }

    /**
     * Uses the same scheme with thresholds 10, 15 and 20; for example, 12 gives BAD, and 0 stays
     * EXCELLENT.
     */
    private LPConstants.MediaNetworkQuality getNetworkQualityByAudioBitRate(double bitrate) {
        LPConstants.MediaNetworkQuality networkQuality = LPConstants.MediaNetworkQuality.EXCELLENT;
        if (bitrate > 0 && bitrate < 10) {
            networkQuality = LPConstants.MediaNetworkQuality.TERRIBLE;
        } else if (bitrate >= 10 && bitrate < 15) {
            networkQuality = LPConstants.MediaNetworkQuality.BAD;
        } else if (bitrate >= 15 && bitrate < 20) {
            networkQuality = LPConstants.MediaNetworkQuality.GOOD;
        } else if (bitrate >= 20) {
            networkQuality = LPConstants.MediaNetworkQuality.EXCELLENT;
        }
        return networkQuality;
    }

    /**
     * Treats the larger getQuality value as worse and returns the second argument on a tie;
     * neither argument may be null, or a NullPointerException is thrown.
     */
    private LPConstants.MediaNetworkQuality getWorseNetworkQuality(LPConstants.MediaNetworkQuality networkQuality1,
                                                                  LPConstants.MediaNetworkQuality networkQuality2) {

        return networkQuality1.getQuality() > networkQuality2.getQuality() ? networkQuality1 : networkQuality2;
    }


}
