/*
 * Presenter behind the study report dialog; it turns the view's actions into platform calls and
 * router events. The live room comes from the router, so setRouter must be called before
 * getLiveRoom or closeStudyReportDialog, and neither may run after destroy clears the router.
 * Opening asks for confirmation in a two-button dialog. Copying writes the URL to the clipboard.
 * Closing is published as an event rather than done directly.
 */
package com.baijiayun.groupclassui.window.studyreport;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.utils.ToastCompat;
import com.baijiayun.liveuibase.widgets.dialog.CommonDialog;

public class StudyReportDialogPresenter implements StudyReportDialogContract.Presenter {
    private StudyReportDialogContract.View view;
    private IRouter iRouter;
    private Context context;
    CommonDialog openStudyReportDialog;

    public StudyReportDialogPresenter(StudyReportDialogContract.View view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void setRouter(IRouter iRouter) {
        this.iRouter = iRouter;
    }

    @Override
    public void destroy() {
        view = null;
        iRouter = null;

    }

    @Override
    public void subscribe() {

    }

    @Override
    public LiveRoom getLiveRoom() {
        return iRouter.getLiveRoom();
    }

    @Override
    public void openStudyReportBrowser(String url) {

        // The dialog is kept in a field. The confirm handler fires a VIEW intent for the parsed
        // URL so the system resolves an app for it; cancel only dismisses.
        openStudyReportDialog = new CommonDialog(context, CommonDialog.ChoiceMode.Double_Blue)
                .setMainDisplayText(context.getString(R.string.bjy_group_open_study_report_by_browser))
                .setNegative(context.getResources().getText(R.string.bjysc_cancel).toString(), (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositive(context.getString(R.string.bjysc_confirm), (dialog, which) -> {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                });
        openStudyReportDialog.show();
    }

    @Override
    public void copyStudyReportUrl(String url) {
        // Any failure, such as a null clipboard service, is swallowed. The success toast shows
        // only when setPrimaryClip returned normally.
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", url);
            cmb.setPrimaryClip(clipData);
            ToastCompat.showToast(context, "复制成功", Toast.LENGTH_SHORT);
        } catch (Exception e) {

        }
    }

    @Override
    public void closeStudyReportDialog() {
        // Emits true on the DismissStudyReportDialog subject; its subscriber does the actual
        // dismissal.
        iRouter.getSubjectByKey(EventKey.DismissStudyReportDialog).onNext(true);

    }
}
