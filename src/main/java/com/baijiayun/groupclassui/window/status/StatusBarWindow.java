/*
 * Shows the status bar window: the class name, a class-time text coloured by its leading label,
 * and one network label with a signal icon for the worse of the upstream and downstream grades.
 * The constructor builds a StatusBarPresenter, wires the setting, close and help buttons to it and
 * the network buttons to a popup, shows placeholders and hands the presenter the router. Room
 * online and offline changes subscribe and unsubscribe the presenter, and onDestroy tears it down.
 */
package com.baijiayun.groupclassui.window.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

public class StatusBarWindow extends InteractiveBaseWindow implements StatusBarContract.View {

    private StatusBarContract.Presenter presenter;
    private NetworkPopuwindow networkPopuwindow;


    public StatusBarWindow(Context context) {
        super(context);
        presenter = new StatusBarPresenter(this, context);
        $.id(R.id.container_status_bar_setting).visible().clicked(view -> presenter.setting());
        $.id(R.id.container_status_bar_close).clicked(view -> presenter.exit());
        $.id(R.id.container_status_bar_help).clicked(view -> presenter.help());
        $.id(R.id.container_status_bar_class_signal).clicked(view -> {
            showNetworkStatePanel();
        });
        $.id(R.id.container_status_bar_network_status).clicked(view -> {
            showNetworkStatePanel();
        });
        showResetStatusBarText();
        // Must run before any subscribe, because the presenter reads the live room through this
        // router.
        presenter.setRouter(iRouter);
    }

    private void showNetworkStatePanel() {
        // The popup is created once with the router and reused on later clicks; both the signal
        // icon and the status label open it, anchored to the icon.
        if (networkPopuwindow == null) {
            networkPopuwindow = new NetworkPopuwindow(context, iRouter);
        }
        networkPopuwindow.show($.id(R.id.container_status_bar_class_signal).view());
    }

    @Override
    protected View onCreateView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.bjy_group_window_status_bar, null);
    }


    /**
     * Per-direction readings are not shown in the bar; only the worst grade is shown, and the same
     * holds for the other show methods.
     */
    @Override
    public void showUpLinkLossRate(double rate, LPConstants.MediaNetworkQuality networkQuality) {
        //do nothing here
    }

    @Override
    public void showUpAudioBitrate(double bitRate, LPConstants.MediaNetworkQuality networkQuality) {
        //do nothing here
    }

    @Override
    public void showUpVideoBitrate(double bitRate, LPConstants.MediaNetworkQuality networkQuality) {
        //do nothing here
    }

    @Override
    public void showDownLinkLossRate(double rate, LPConstants.MediaNetworkQuality networkQuality) {
        //do nothing here
    }

    @Override
    public void showDownAudioBitrate(double bitRate, LPConstants.MediaNetworkQuality networkQuality) {
        //do nothing here
    }

    @Override
    public void showDownVideoBitrate(double bitRate, LPConstants.MediaNetworkQuality networkQuality) {
        //do nothing here
    }

    @Override
    public void updateWorstNetworkQuality(LPConstants.MediaNetworkQuality up, LPConstants.MediaNetworkQuality down) {
        // Null means the presenter had no recent data for that direction; when both are null the
        // bar returns to placeholders, which also resets the class-time text until the next clock
        // tick.
        if (up == null && down == null) {
            showResetStatusBarText();
            return;
        }
        if (up == null) {
            updateNetworkStatusLabel(down);
            return;
        }
        if (down == null) {
            updateNetworkStatusLabel(up);
            return;
        }

        // The larger getQuality value is treated as worse and shown; on a tie the downstream grade
        // is used.
        updateNetworkStatusLabel(up.getQuality() > down.getQuality() ? up : down);
    }

    @Override
    public void showClassName(String text) {
        $.id(R.id.container_status_bar_class_name).text(text);
    }

    @Override
    public void showClassTime(String text) {
        TextView textView = (TextView) $.id(R.id.container_status_bar_class_time).view();
        textView.setText(text);
        // The default colour comes from the theme; only the countdown and overtime texts, whose
        // labels the presenter puts first, switch to the warning colour.
        int color = ThemeDataUtil.getColorFromThemeConfigByAttrId(context,R.attr.base_theme_window_main_text_color);
        if (text.startsWith(context.getString(R.string.bjysc_status_bar_distance_from_class))
                || text.startsWith(context.getString(R.string.bjysc_status_bar_overtime))) {
            color = ContextCompat.getColor(context, R.color.bjysc_warning_color);
        }
        textView.setTextColor(color);
    }

    @Override
    public boolean onRoomStatusChange(boolean isOnline) {
        // Acts only when the base class reports a change, and always returns true.
        if (super.onRoomStatusChange(isOnline)) {
            if(presenter==null) return true;
            if (isOnline) {
                presenter.subscribe();
            } else {
                // Going offline stops all presenter streams and shows placeholders; going online
                // subscribes again.
                presenter.unSubscribe();
                showResetStatusBarText();
            }
        }
        return true;
    }

    @Override
    public void showResetStatusBarText() {
        // Used at construction, on class end, when the room goes offline and when both grades are
        // null; the class time goes through showClassTime so the default text gets the theme
        // colour.
        TextView textView = ((TextView) $.id(R.id.container_status_bar_network_status).text("--").view());
        textView.setTextColor(ContextCompat.getColor(context, R.color.bjysc_net_unknown));
        showClassTime(context.getString(R.string.bjysc_status_bar_class_time));
        ((ImageView) $.id(R.id.container_status_bar_class_signal).view()).setColorFilter(ContextCompat.getColor(context, R.color.bjysc_net_unknown));
    }

    /**
     * 更新网络状态信息
     */
    private void updateNetworkStatusLabel(LPConstants.MediaNetworkQuality networkQuality) {
        // Only the four listed grades change the label and icon; any other value leaves them as
        // they were. A null argument would throw, which updateWorstNetworkQuality prevents by
        // checking for null first.
        switch (networkQuality) {
            case EXCELLENT:
                $.id(R.id.container_status_bar_network_status).textColor(R.color.bjysc_net_good).text(R.string.bjysc_net_good);
                ((ImageView) $.id(R.id.container_status_bar_class_signal).view()).setColorFilter(ContextCompat.getColor(context, R.color.bjysc_net_good));
                break;
            case GOOD:
                $.id(R.id.container_status_bar_network_status).textColor(R.color.bjysc_net_normal).text(R.string.bjysc_net_normal);
                ((ImageView) $.id(R.id.container_status_bar_class_signal).view()).setColorFilter(ContextCompat.getColor(context, R.color.bjysc_net_normal));
                break;
            case BAD:
                $.id(R.id.container_status_bar_network_status).textColor(R.color.bjysc_net_bad).text(R.string.bjysc_net_bad);
                ((ImageView) $.id(R.id.container_status_bar_class_signal).view()).setColorFilter(ContextCompat.getColor(context, R.color.bjysc_net_bad));
                break;
            case TERRIBLE:
                $.id(R.id.container_status_bar_network_status).textColor(R.color.bjysc_net_terrible).text(R.string.bjysc_net_terrible);
                ((ImageView) $.id(R.id.container_status_bar_class_signal).view()).setColorFilter(ContextCompat.getColor(context, R.color.bjysc_net_terrible));
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter's destroy disposes its streams and drops its reference to this view.
        presenter.destroy();
    }


    /**
     * The argument is ignored because the presenter is created in the constructor.
     */
    @Override
    public void setPresenter(StatusBarContract.Presenter presenter) {
        //do nothing here
    }
}
