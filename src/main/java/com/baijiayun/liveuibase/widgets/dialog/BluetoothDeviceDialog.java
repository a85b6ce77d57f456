/*
 * Lists Bluetooth LE devices in a dialog and drives scanning and connecting through the live
 * room's ZXYB view model. setData seeds the list with saved (whitelist) devices followed by a
 * divider row. onViewCreated subscribes to the scan-status, scanned-device and connect-status
 * streams and then starts a ten-second scan. Scanned devices are appended to the list, and a
 * once-per-second check removes rows not seen for five seconds. When saved devices show up, one of
 * them is connected on its own and scanning stops; tapping any row also connects it. The adapter
 * reads bleDeviceList directly, so the list and its notify calls must stay in step.
 */
package com.baijiayun.liveuibase.widgets.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import android_serialport_api.DeviceInfo;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPBleDevice;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseDialogFragment;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.zxyb.zxybbaselib.ble.entity.BleDevice;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.TimeUnit;

public class BluetoothDeviceDialog extends BaseDialogFragment {

    private Context context;
    /**
     * Backed directly by bleDeviceList: adapter position equals list index.
     */
    private final BluetoothAdapter bluetoothAdapter = new BluetoothAdapter();
    /**
     * Rows in display order: saved devices first, then the divider entry whose address is
     * BLUETOOTH_DIV_TAG, then devices found by scanning. A device being connected is moved to
     * index 0.
     */
    private final List<LPBleDevice> bleDeviceList = new ArrayList<>();
    /**
     * Saved devices, newest connection first, since insertConnectedDevice prepends. isActive on an
     * entry marks it as seen in the current scan, and index 0 gets an immediate connect in
     * onScanDevice.
     */
    private final List<LPBleDevice> bleDeviceWhitelist = new ArrayList<>();
    /**
     * Every device seen since the dialog was created; setData does not clear it. onScanDevice uses
     * it to skip the fallback auto-connect on a device's first sighting.
     */
    private final List<LPBleDevice> scanningBleDeviceList = new ArrayList<>();
    /**
     * Scanned devices that are not saved. The comparator ranks every pair as equal, so the queue
     * keeps no meaningful order and is used here only through add, contains and remove.
     */
    private final PriorityQueue<LPBleDevice> otherDeviceQueue = new PriorityQueue<>(11,
            (o1, o2) -> 0);
    /**
     * Drives both the divider's spinner and whether the per-second tick runs the expiry check.
     */
    private boolean isScanning = false;
    private Disposable timerDisposable;
    /**
     * Seconds before the timer in startScan stops scanning.
     */
    private static final int BLUETOOTH_SCAN_TIMEOUT = 10;
    /**
     * A row not re-seen for more than this many seconds (5000 ms) is dropped by
     * checkBleDeviceAvailable.
     */
    private static final int BLUETOOTH_SCAN_CHECK_TIME = 5;
    /**
     * Address of the placeholder divider row. getItemViewType and the expiry check both test for
     * it, so the divider is never expired.
     */
    private static final String BLUETOOTH_DIV_TAG = "tag";
    /**
     * Created in onViewCreated and holds the three view-model subscriptions; disposed in
     * onDestroyView.
     */
    private CompositeDisposable disposables;
    private final LiveRoom liveRoom;

    /**
     * liveRoom supplies the ZXYB view model used for every scan, connect and status call below.
     */
    public BluetoothDeviceDialog(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.uibase_bluetooth_list_dialog;
    }

    @Override
    protected void init(Bundle savedInstanceState, Bundle arguments) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter is attached before the subscriptions and the scan start, so handlers that
        // call notifyDataSetChanged already have a bound RecyclerView.
        super.onViewCreated(view, savedInstanceState);
        title(context.getString(R.string.base_live_bluetooth));
        showCross();
        RecyclerView recyclerView = $.id(R.id.base_bluetooth_recyclerView).view();
        recyclerView.setAdapter(bluetoothAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        disposables = new CompositeDisposable();
        intZXYBListener();
        startScan();
    }

    @Override
    public void onStart() {
        // The dialog is made non-cancelable here, so outside taps and back do not close it. The
        // window and title bar get the theme background with rounded corners, and only the title's
        // top corners are rounded.
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new DrawableBuilder()
                    .rectangle()
                    .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(
                            context, R.attr.base_theme_window_bg_color))
                    .cornerRadius(context.getResources()
                            .getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                    .build());
            setTitleBackground(new DrawableBuilder()
                    .rectangle()
                    .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(
                            context, R.attr.base_theme_window_bg_color))
                    .topLeftRadius(context.getResources()
                            .getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                    .topRightRadius(context.getResources()
                            .getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                    .build());
        }
    }

    @Override
    protected void setWindowParams(WindowManager.LayoutParams params) {
        // Fixed 460 x 285 dp window, centered on screen.
        params.width = DisplayUtils.dip2px(context, 460);
        params.height = DisplayUtils.dip2px(context, 285);
        params.gravity = Gravity.CENTER;
    }

    private void startScan() {
        // Calling this again, as refresh does, first disposes the old timer so only one ticker
        // runs.
        liveRoom.getZXYBVM().startScan();
        isScanning = true;
        LPRxUtils.dispose(timerDisposable);
        // interval(1, 1, SECONDS) emits 0 after the first second. The value BLUETOOTH_SCAN_TIMEOUT
        // - 1 = 9 therefore arrives at about ten seconds, which is when scanning stops.
        timerDisposable = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    //10s之后自动停止扫描
                    if (aLong == (BLUETOOTH_SCAN_TIMEOUT - 1)) {
                        liveRoom.getZXYBVM().stopScan();
                        LPRxUtils.dispose(timerDisposable);
                    }
                    // The expiry check also runs on the final tick, since isScanning is cleared
                    // only later by the scan-status stream.
                    if (isScanning) {
                        //不断轮训当前的蓝牙设备有没有过期
                        checkBleDeviceAvailable();
                    }
                });
    }

    @Override
    public void dismiss() {
        // onDestroyView is called right after dismissing, so the scan stops and the timer and
        // subscriptions are disposed at once.
        super.dismiss();
        onDestroyView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        liveRoom.getZXYBVM().stopScan();
        LPRxUtils.dispose(timerDisposable);
        LPRxUtils.dispose(disposables);
    }

    public void refresh() {
        // Restarts the scan and its ten-second timer without clearing any list; rows already shown
        // stay and get fresh timestamps when seen again.
        startScan();
    }

    /**
     * 根据扫描时间，检查每一个device是否过期
     */
    private void checkBleDeviceAvailable() {
        // Example: a row last seen at t=1000 ms is removed on a tick at t=6500 ms, since 5500 >
        // 5000, unless it is the divider or currently connected. Saved rows live in bleDeviceList
        // too, so an unseen saved device also leaves the screen and its whitelist entry is marked
        // inactive.
        Iterator<LPBleDevice> iterator = bleDeviceList.iterator();
        boolean hasDeleted = false;
        while (iterator.hasNext()) {
            final LPBleDevice device = iterator.next();
            // The clock is read per row, and rows are removed through the iterator so the loop can
            // keep walking the list.
            long currentTimeMillis = System.currentTimeMillis();
            if (!BLUETOOTH_DIV_TAG.equals(device.address) &&
                    currentTimeMillis - device.getScanTimestamp() > (BLUETOOTH_SCAN_CHECK_TIME * 1000) &&
                    device.status != LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS) {
                //time out
                iterator.remove();
                // Keeps the unsaved-device queue in step with the visible rows.
                otherDeviceQueue.remove(device);
                int index = bleDeviceWhitelist.indexOf(device);
                if (index != -1) {
                    //已保存，设置未active
                    bleDeviceWhitelist.get(index).isActive = false;
                }
                hasDeleted = true;
            }
        }

        // The adapter is refreshed only when at least one row was removed.
        if (hasDeleted) {
            bluetoothAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置 白名单数据
     *
     * @param bleDeviceList
     */
    public BluetoothDeviceDialog setData(List<LPBleDevice> bleDeviceList) {
        // The three lists are cleared and rebuilt, but scanningBleDeviceList is kept. The method
        // returns this so it can be chained after the constructor.
        this.bleDeviceList.clear();
        this.otherDeviceQueue.clear();
        bleDeviceWhitelist.clear();

        // Saved devices are stamped as just seen, so they show for at least five seconds before
        // the expiry check can drop them if no scan reports them.
        long currentTimeMillis = System.currentTimeMillis();
        for (LPBleDevice device : bleDeviceList) {
            device.setScanTimestamp(currentTimeMillis);
        }

        this.bleDeviceWhitelist.addAll(bleDeviceList);
        this.bleDeviceList.addAll(bleDeviceList);

        // The divider goes after the saved rows. Devices that onScanDevice adds later are appended
        // after it.
        LPBleDevice bleDevice = new LPBleDevice(BLUETOOTH_DIV_TAG, BLUETOOTH_DIV_TAG);
        this.bleDeviceList.add(bleDevice);
        bluetoothAdapter.notifyDataSetChanged();
        return this;
    }

    /**
     * 每次Dialog创建时开始监听
     */
    private void intZXYBListener() {
        //监听扫描状态
        disposables.add(
                liveRoom.getZXYBVM().getObservableOfScanStatus()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aBoolean -> {
                            LPLogger.d("zxyb-ble", "scan:" + aBoolean);
                            // true marks scanning as on. false disposes the timer, which ends the
                            // per-second expiry checks. Either way the rebind shows or hides the
                            // divider spinner.
                            if (aBoolean) {
                                isScanning = true;
                            } else {
                                LPRxUtils.dispose(timerDisposable);
                                isScanning = false;
                            }
                            bluetoothAdapter.notifyDataSetChanged();
                        })
        );

        //扫描到设备
        disposables.add(
                liveRoom.getZXYBVM().getObservableOfScanDevice()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(bleDevice -> BluetoothDeviceDialog.this.onScanDevice(bleDevice))
        );
        //监听连接状况
        disposables.add(liveRoom.getZXYBVM().getObservableOfConnectStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(connectStatus -> {
                    // On success the connected address is looked up and only the matching row is
                    // marked connected; every other row is reset. With no connected device known,
                    // statuses are left unchanged.
                    if (connectStatus == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS) {
                        //连接成功，获取当前连接DeviceInfo
                        DeviceInfo connectedDevice = liveRoom.getZXYBVM().getConnectedDevice();
                        if (connectedDevice == null) {
                            return;
                        }
                        for (LPBleDevice bleDevice : bleDeviceList) {
                            bleDevice.status = bleDevice.address.equals(connectedDevice.bleAdress) ?
                                    LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS : LPConstants.ZXYBConnectStatus.CONNECT_STATUS_UNIT;
                        }
                        bluetoothAdapter.notifyDataSetChanged();
                    } else if (connectStatus == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_FAIL ||
                            connectStatus == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_DISCONNECT) {
                        // A failed or dropped connection resets every row to the unconnected
                        // state, which also stops any row's connecting spinner.
                        for (LPBleDevice bleDevice : bleDeviceList) {
                            bleDevice.status = LPConstants.ZXYBConnectStatus.CONNECT_STATUS_UNIT;
                        }
                        bluetoothAdapter.notifyDataSetChanged();
                    }
                }));
    }

    /**
     * Two view types: the divider row and device rows. Each position maps to the same index of
     * bleDeviceList.
     */
    public class BluetoothAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int DIVIDER_TYPE = 0;
        private static final int BLUETOOTH_TYPE = 1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            if (viewType == DIVIDER_TYPE) {
                View view = layoutInflater.inflate(R.layout.uibase_bluetooth_divider, parent, false);
                return new DividerViewHolder(view);
            }
            View view = layoutInflater.inflate(R.layout.uibase_bluetooth_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Device row: the status decides between the connected check mark, the connecting
            // spinner and the initial state.
            if (getItemViewType(position) == BLUETOOTH_TYPE) {
                final ViewHolder viewHolder = (ViewHolder) holder;
                final LPBleDevice bleDevice = bleDeviceList.get(position);
                viewHolder.deviceNameTv.setText(bleDevice.name);
                if (bleDevice.status == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS) {
                    viewHolder.showConnected();
                } else if (bleDevice.status == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_CONNECTING) {
                    viewHolder.showLoading();
                } else {
                    viewHolder.showInitStatus(bleDevice);
                }

                // The listener captures the device bound at this position, so a tap connects that
                // device even if it is already connected.
                viewHolder.itemView.setOnClickListener(v -> connectDevice(bleDevice));
            } else {
                DividerViewHolder dividerViewHolder = (DividerViewHolder) holder;
                // The divider's spinner follows isScanning; the scan-status handler's
                // notifyDataSetChanged rebinds it when scanning starts or stops.
                if (isScanning) {
                    dividerViewHolder.imageView.setVisibility(View.VISIBLE);
                    dividerViewHolder.animator.start();
                } else {
                    dividerViewHolder.imageView.setVisibility(View.GONE);
                    dividerViewHolder.animator.cancel();
                }
            }
        }

        @Override
        public int getItemCount() {
            return bleDeviceList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The row type comes only from the address sentinel, so a device whose address equals
            // BLUETOOTH_DIV_TAG would render as a divider.
            final LPBleDevice bleDevice = bleDeviceList.get(position);
            if (BLUETOOTH_DIV_TAG.equals(bleDevice.address)) {
                return DIVIDER_TYPE;
            }

            return BLUETOOTH_TYPE;
        }

        class DividerViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            ObjectAnimator animator;

            public DividerViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.window_course_ware_loading);
                // The spinner turns 0 to 360 degrees every 1500 ms at constant speed and repeats
                // until it is cancelled in onBindViewHolder.
                animator = ObjectAnimator.ofFloat(imageView, "rotation" ,
                        new float[] { 0.0F, 360.0F});
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setInterpolator(new LinearInterpolator());
                animator.setDuration(1500);
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView deviceNameTv;
            TextView connectStatusTv;
            AppCompatImageView connectStatusIv;
            RotateAnimation animator;

            public ViewHolder(View itemView) {
                super(itemView);

                deviceNameTv = itemView.findViewById(R.id.ui_base_ble_device_name);
                connectStatusTv = itemView.findViewById(R.id.ui_base_ble_device_status_tv);
                connectStatusIv = itemView.findViewById(R.id.ui_base_ble_device_status_iv);
                // It rotates around the icon's own center, one turn per 1500 ms, repeating forever
                // while connecting.
                animator = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animator.setDuration(1500);
                animator.setInterpolator(new LinearInterpolator());
                animator.setRepeatCount(ValueAnimator.INFINITE);
            }

            /**
             * It shows the spinning loading icon in place of the status text.
             */
            public void showLoading() {
                connectStatusIv.setVisibility(View.VISIBLE);
                connectStatusIv.setImageResource(R.drawable.base_course_ware_loading);
                connectStatusTv.setVisibility(View.GONE);
                connectStatusIv.setAnimation(animator);
                animator.start();
            }

            /**
             * It shows the connected icon and stops any spinner left over from a connecting state,
             * because holders are reused.
             */
            public void showConnected() {
                connectStatusIv.setVisibility(View.VISIBLE);
                connectStatusIv.setImageResource(R.drawable.base_live_connected_checkbox);
                connectStatusTv.setVisibility(View.GONE);

                animator.cancel();
                connectStatusIv.clearAnimation();
            }

            /**
             * The not-connected label appears only for saved devices; other unconnected rows show
             * no status at all.
             */
            public void showInitStatus(LPBleDevice device) {
                connectStatusIv.setVisibility(View.GONE);
                connectStatusTv.setText(context.getString(R.string.base_live_not_connected));
                connectStatusTv.setVisibility(device.isWhitelistDevice() ? View.VISIBLE : View.GONE);

                animator.cancel();
                connectStatusIv.clearAnimation();
            }
        }

    }

    private void onScanDevice(BleDevice bleDevice) {
        // Each report is wrapped in a new LPBleDevice stamped with now. The lookups below rely on
        // LPBleDevice equality, not identity.
        LPLogger.d("zxyb-ble", "scan:" + bleDevice.name + "----" + bleDevice.address);
        LPBleDevice newDevice = new LPBleDevice(bleDevice);
        long currentTimeMillis = System.currentTimeMillis();
        newDevice.setScanTimestamp(currentTimeMillis);
        boolean hasConnected = false;
        // Not yet shown: unsaved devices are queued, saved ones are marked active, and the device
        // is appended to the end of the list.
        if (!bleDeviceList.contains(newDevice)) {
            //新设备，直接添加到未保存设备队列
            if (!otherDeviceQueue.contains(newDevice) && !bleDeviceWhitelist.contains(newDevice)) {
                otherDeviceQueue.add(newDevice);
            }
            if (bleDeviceWhitelist.contains(newDevice)) {
                //标明已保存
                int index = bleDeviceWhitelist.indexOf(newDevice);
                bleDeviceWhitelist.get(index).isActive = true;
            }
            bleDeviceList.add(newDevice);
            bluetoothAdapter.notifyDataSetChanged();
        } else {
            // Already shown: the row's own object gets the new timestamp, so the expiry check
            // keeps it.
            int index = bleDeviceList.indexOf(newDevice);
            if (index != -1) {
                LPBleDevice listDevice = bleDeviceList.get(index);
                listDevice.setScanTimestamp(currentTimeMillis);
            }
            // Removing and re-adding replaces the queued object with the freshly stamped one.
            // Saved devices instead get their timestamp and active flag set.
            boolean isRemoved = otherDeviceQueue.remove(newDevice);
            //重新添加到设备队列，进行位置的更新并赋予当前时间戳
            if (isRemoved) {
                otherDeviceQueue.add(newDevice);
            } else if (bleDeviceWhitelist.contains(newDevice)) {
                //属于白名单设备
                int oldIndex = bleDeviceWhitelist.indexOf(newDevice);
                if (oldIndex != -1) {
                    LPBleDevice whitelistDevice = bleDeviceWhitelist.get(oldIndex);
                    whitelistDevice.setScanTimestamp(currentTimeMillis);
                    whitelistDevice.isActive = true;
                }
            }
        }

        // The first saved device, which is the most recent connection, is connected as soon as it
        // is seen, even on its first sighting, and scanning stops.
        if (bleDeviceWhitelist.indexOf(newDevice) == 0) {
            //白名单,(未保存)并且为首个白名单设备,尝试直接连接
            connectDevice(newDevice);
            liveRoom.getZXYBVM().stopScan();
            hasConnected = true;
        }

        // On a device's first sighting the method stops here, so the fallback auto-connect below
        // runs only for devices reported at least twice.
        if (!scanningBleDeviceList.contains(newDevice)) {
            scanningBleDeviceList.add(newDevice);
            //对于第一次扫描到的直播，数据较少，不考虑是否为已经连接的情况
            return;
        }

        if (hasConnected) {
            return;
        }

        // With no saved devices there is nothing to fall back on.
        if (bleDeviceWhitelist.isEmpty()) {
            //没有可连接的设备
            return;
        }

        // Looks for any whitelist device seen during this scan. If one exists, that whitelist
        // device is connected.
        LPBleDevice firstAvailableDevice = null;
        // The first active saved device is picked in whitelist order, so the most recently
        // connected device that was seen wins.
        for (LPBleDevice device : bleDeviceWhitelist) {
            if (device.isActive) {
                firstAvailableDevice = device;
                break;
            }
        }

        if (firstAvailableDevice == null) {
            //没有可连接的白名单设备
            return;
        }

        //有可连接的白名单设备，停止扫描，尝试连接
        connectDevice(firstAvailableDevice);
        liveRoom.getZXYBVM().stopScan();
    }

    private void insertConnectedDevice(LPBleDevice device) {
        // The device is moved to the top of both the saved list and the visible list. It is
        // removed from the visible list first so it does not show twice there.
        device.updateConnectTime();

        //从未保存队里中移除
        otherDeviceQueue.remove(device);
        bleDeviceList.remove(device);
        //添加到最新连接设备
        bleDeviceWhitelist.add(0, device);
        bleDeviceList.add(0, device);

        bluetoothAdapter.notifyDataSetChanged();
    }

    private void connectDevice(LPBleDevice device) {
        // The chosen device shows as connecting and every other row is reset. It is moved to the
        // top before the view model is asked to connect, and the final status arrives later
        // through the connect-status stream.
        device.status = LPConstants.ZXYBConnectStatus.CONNECT_STATUS_CONNECTING;
        for (LPBleDevice bleDevice : bleDeviceList) {
            if (!device.equals(bleDevice)) {
                bleDevice.status = LPConstants.ZXYBConnectStatus.CONNECT_STATUS_UNIT;
            }
        }
        insertConnectedDevice(device);
        liveRoom.getZXYBVM().connectZXYB(device.address);
    }
}
