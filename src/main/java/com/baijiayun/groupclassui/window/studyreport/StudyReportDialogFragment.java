/*
 * Shows the study report dialog. It builds one URL from the current room id and user number and
 * shows it as text, as a QR code, and behind open and copy actions. The fragment is a passive
 * view: every click is handed to the contract presenter. The URL is built from the presenter's
 * live room, so setPresenter must run before initView. The window is centered, with a fixed dip
 * width and a height fitted to the shorter screen side.
 */
package com.baijiayun.groupclassui.window.studyreport;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.BaseDialogFragment;
import com.baijiayun.groupclassui.base.QueryPlus;
import com.baijiayun.groupclassui.util.Preconditions;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.zxing.ZxingUtils;

public class StudyReportDialogFragment extends BaseDialogFragment implements StudyReportDialogContract.View {

    /**
     * Dialog width in dip; setWindowParams converts it to pixels.
     */
    public static final int WIDTH_DEFAULT = 540;
    /**
     * Margin in dip that setWindowParams subtracts from the dialog height.
     */
    public static final int HEIGHT_MARGIN_LANDSCAPE = 12;
    private QueryPlus query;
    private StudyReportDialogContract.Presenter presenter;
    private LiveRoom liveRoom;

    @Override
    protected int getLayout() {
        return R.layout.bjy_fragment_study_report;
    }

    @Override
    protected void initView(View view) {
        query = QueryPlus.with(view);
        // Both the text and the image close control ask the presenter to close; the fragment never
        // dismisses itself here.
        query.id(R.id.bjy_group_close_study_report_text).clicked(v -> {
            presenter.closeStudyReportDialog();
        });
        query.id(R.id.bjy_group_close_study_report_image).clicked(v -> presenter.closeStudyReportDialog());
        initUrl();
    }

    @Override
    public void setPresenter(@NonNull StudyReportDialogContract.Presenter presenter) {
        this.presenter = presenter;
        // Cached here because initUrl reads it while the view is being built.
        liveRoom = presenter.getLiveRoom();
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BJYGroupDialogStyle);
        Preconditions.checkNotNull(dialog.getWindow(), "dialog window 不能为null");
        // Touches outside the dialog do not cancel it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Preconditions.checkNotNull(getDialog().getWindow(), "dialog window不能为null");
        getDialog().getWindow().setBackgroundDrawable(ThemeDataUtil.getCommonWindowBg(getContext()));
    }

    @Override
    protected void setWindowParams(WindowManager.LayoutParams params) {
        params.windowAnimations = R.style.BJYGroupLiveBaseSendMsgDialogAnim;
        params.gravity = Gravity.CENTER;
        // The height excludes the status bar. Example: a 1920x1080 px landscape screen with a 60
        // px status bar gives realHeight 1020 and realWidth 1920. At density 2 the 12 dip margin
        // is 24 px, so the height is min(1020, 1920) − 24 = 996 px.
        int realHeight = DisplayUtils.getScreenHeightPixels(getContext()) - DisplayUtils.getStatusBarHeight(getActivity());
        int realWidth = DisplayUtils.getScreenWidthPixels(getContext());
        int screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        params.width = DisplayUtils.dip2px(getContext(), WIDTH_DEFAULT);
        params.height = Math.min(realHeight, realWidth) - DisplayUtils.dip2px(getContext(), HEIGHT_MARGIN_LANDSCAPE);
    }


    /**
     * 初始化url地址
     */
    public void initUrl() {
        // Example: room 123 and user number u1 give ?room_id=123&user_number=u1. Both values are
        // appended as they are, without encoding.
        String param = "?room_id=" + liveRoom.getRoomId() + "&user_number=" + liveRoom.getCurrentUser().getNumber();
        // The web host is picked from HOSTS_WEB by the SDK deploy type index; the report path and
        // the query are then appended.
        String url = LPConstants.HOSTS_WEB[LiveSDK.getDeployType().getType()].concat("web/room/studyReport").concat(param);
        query.id(R.id.bjy_group_study_report_url).clicked(view -> {
            presenter.openStudyReportBrowser(url);

        }).text(url);
        query.id(R.id.bjy_group_copy_study_report_url).clicked(view -> presenter.copyStudyReportUrl(url));
        // The same URL used for the text and the copy action, rendered as a 150 by 150 QR bitmap.
        query.id(R.id.bjy_group_study_report_qrcode).setBitmap(ZxingUtils.generateQRCodeBitmap(url, 150, 150));
    }

}
