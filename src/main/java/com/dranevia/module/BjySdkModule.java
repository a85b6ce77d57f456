/*
 * Exposes, under the JS name BjySdkModule, entry points that take a JS map instead of a JSON
 * string. Each converts the map with mapToBean into a flat Bean and opens the SDK's live room,
 * playback, video player, live-show or small-class screen on the current activity. Every method
 * does nothing when there is no current activity. live and smallClass choose between joining by
 * code and joining by signed room id according to whether roomId is zero. No JS callback is kept;
 * the only report back to JS is the share event that the live-show listener emits through
 * RnHelper.
 */
package com.dranevia.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.baijiayun.groupclassui.InteractiveClassUI;
import com.baijiayun.live.ui.LiveSDKWithUI;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.liveshow.ui.LiveShowSDKWithUI;
import com.baijiayun.liveuibase.listeners.share.LPShareListener;
import com.baijiayun.liveuibase.listeners.share.LPShareModel;
import com.baijiayun.module_umeng.SharePlatForm;
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;
import com.baijiayun.videoplayer.ui.playback.PBRoomUI;
import com.dranevia.R;
import com.dranevia.helper.DataChangeHelper;
import com.dranevia.helper.RnHelper;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.nj.baijiayun.videoplayer.ui.widget.AppShopContainerFragment;

import java.util.ArrayList;

public class BjySdkModule extends ReactContextBaseJavaModule {

    public BjySdkModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "BjySdkModule";
    }

    @ReactMethod
    public void live(ReadableMap data) {
        if (getCurrentActivity() == null) {
            return;
        }
        Bean bean = mapToBean(data);
        if (bean.roomId == 0) {//通过code进入
            LPJoinCodeEnterRoomModel model = new LPJoinCodeEnterRoomModel(bean.code, bean.name);
            LiveSDKWithUI.enterRoom(getCurrentActivity(), model);

        } else {//通过roomId进入
            LPSignEnterRoomModel model = new LPSignEnterRoomModel(
                    Long.parseLong(bean.roomId + ""), //roomId
                    bean.name, //用户名
                    bean.userNum, //编号
                    bean.avatar, //头像
                    bean.groupId, //分组id
                    LPConstants.LPUserType.from(bean.userType), //用户角色
                    bean.sign);
            LiveSDKWithUI.enterRoom(getCurrentActivity(), model);
        }
    }

    /**
     * 回放
     */
    @ReactMethod
    public void playBack(ReadableMap data) {
        if (getCurrentActivity() == null) {
            return;
        }
        Bean bean = mapToBean(data);
        // Seeking stays at the config default here, unlike playBackRoom in BjyModule, and userId
        // is the user number.
        VideoPlayerConfig videoPlayerConfig = new VideoPlayerConfig();
        videoPlayerConfig.supportBreakPointPlay = true;// 支持断点播放
        videoPlayerConfig.supportBackgroundAudio = false;// 不支持后台音频播放
        //用户昵称和用户id
        videoPlayerConfig.userName = bean.name;
        videoPlayerConfig.userId = bean.userNum;

        // The long roomId is passed as its decimal text, e.g. 5678 as "5678".
        PBRoomUI.enterPBRoom(getCurrentActivity(),
                String.valueOf(bean.roomId),
                bean.token,
                "-1",
                videoPlayerConfig,
                message -> Toast.makeText(getReactApplicationContext(), message, Toast.LENGTH_SHORT).show());
    }


    /**
     * 播放视频
     */
    @ReactMethod
    public void videoPlay(ReadableMap data) {
        if (getCurrentActivity() == null) {
            return;
        }
        Bean bean = mapToBean(data);
        Bundle bundle = new Bundle();
        bundle.putString("token", bean.token);
        // The offline flag is derived from the token, not from the map's isOffline value: a null
        // or empty token means offline.
        bundle.putBoolean("isOffline", TextUtils.isEmpty(bean.token));
        bundle.putLong("videoId", bean.videoId);
        bundle.putString("userName", bean.name);
        bundle.putString("userId", bean.userNum);
        // Unlike BjyModule.playFullScreenVideo, no isLandscape extra is set and a running in-app
        // player is not released first.
        Intent intent = new Intent(getCurrentActivity(), VideoPlayWrapperActivity.class);
        intent.putExtras(bundle);
        getCurrentActivity().startActivity(intent);
    }


    /**
     * 直播
     */
    @ReactMethod
    public void liveShow(ReadableMap data) {
        if (getCurrentActivity() == null) {
            return;
        }
        Bean bean = mapToBean(data);
        //分享点击事件
        LiveShowSDKWithUI.setOnShareClickListener(new LPShareListener() {
            // Rebuilt on each setShareList call; clearing first keeps exactly four entries however
            // often the SDK asks, in the order wxFriend, wxCirlce, qq, qqZone.
            ArrayList<LPShareModel> lpShareModels = new ArrayList<>();
            @Override
            public ArrayList<? extends LPShareModel> setShareList() {
                lpShareModels.clear();
                //构建分享弹窗bean
                LPShareBean wxCirlce = new LPShareBean(R.drawable.common_share_wx_space, "朋友圈",
                        SharePlatForm.SHARE_PLAT_FORM_WX_CIRCLE);
                LPShareBean wxFriend = new LPShareBean(R.drawable.common_share_wx, "微信", SharePlatForm.SHARE_PLAT_FORM_WX);
                LPShareBean qq = new LPShareBean(R.drawable.common_share_qq, "QQ", SharePlatForm.SHARE_PLAT_FORM_QQ);
                LPShareBean qqZone = new LPShareBean(R.drawable.common_share_qq_space, "QQ空间", SharePlatForm.SHARE_PLAT_FORM_QQ_ZONE);
                lpShareModels.add(wxFriend);
                lpShareModels.add(wxCirlce);
                lpShareModels.add(qq);
                lpShareModels.add(qqZone);
                return lpShareModels;
            }

            @Override
            public void getShareData(Context context, long roomId, int shareType) {
            }

            @Override
            public void onShareClicked(Context context, int shareType) {
                // Sends the courseId of the bean from this liveShow call and the clicked shareType
                // to JS as the LIVE_SHOW_SHARE_COURSE event.
                WritableMap writableMap = Arguments.createMap();
                writableMap.putInt("courseId", bean.courseId);
                writableMap.putInt("shareType", shareType);
                RnHelper.sendEvent("LIVE_SHOW_SHARE_COURSE", writableMap);
            }
        });

        //商品列表页面
        LiveShowSDKWithUI.setShopFragment(new AppShopContainerFragment());


        //直播间退出事件
        LiveShowSDKWithUI.setRoomExitListener((context, exitCallback) -> {
        });

        // Always the signed model; unlike live there is no join-code path when roomId is 0.
        LPSignEnterRoomModel model = new LPSignEnterRoomModel(Long.parseLong(bean.roomId + ""),
            bean.name,
            bean.userNum,
            bean.avatar,
            bean.groupId,
            LPConstants.LPUserType.from(bean.userType),
            bean.sign);

        LiveShowSDKWithUI.enterRoom(getCurrentActivity(), model);
    }

    /**
     * 小班课
     */
    @ReactMethod
    public  void smallClass(ReadableMap data){
        if (getCurrentActivity() == null) {
            return;
        }
        Bean bean = mapToBean(data);

        // Same branching as live, but rooms open through InteractiveClassUI and the code path
        // first shows a toast that no room number was given.
        if (bean.roomId == 0) {
            Toast.makeText(getCurrentActivity(), "没有房间号", Toast.LENGTH_SHORT).show();
            LPJoinCodeEnterRoomModel model = new LPJoinCodeEnterRoomModel(bean.code, bean.name);
            InteractiveClassUI.enterRoom(getCurrentActivity(), model);

        } else {
            LPSignEnterRoomModel model = new LPSignEnterRoomModel(
                    Long.parseLong(bean.roomId + ""), //roomId
                    bean.name, //用户名
                    bean.userNum, //编号
                    bean.avatar, //头像
                    bean.groupId, //分组id
                    LPConstants.LPUserType.from(bean.userType), //用户角色
                    bean.sign);
            InteractiveClassUI.enterRoom(getCurrentActivity(), model);
        }



    }

    /**
     * Missing keys are filled by DataChangeHelper. userType is never read from the map,
     * so userType stays 0.
     */
    public Bean mapToBean(ReadableMap map) {
        Bean bean = new Bean();
        // JS numbers arrive as doubles; longValue drops any fraction, e.g. 42.9 becomes 42.
        bean.roomId = DataChangeHelper.getDoubleVal(map, "roomId").longValue();
        bean.name = DataChangeHelper.getStringVal(map, "name");
        bean.code = DataChangeHelper.getStringVal(map, "code");
        bean.userNum = DataChangeHelper.getStringVal(map, "userNum");
        bean.avatar = DataChangeHelper.getStringVal(map, "avatar");
        bean.sign = DataChangeHelper.getStringVal(map, "sign");
        bean.groupId = DataChangeHelper.getIntVal(map, "groupId");
        bean.token = DataChangeHelper.getStringVal(map, "token");
        bean.isOffline = DataChangeHelper.getBooleanVal(map, "isOffline");
        bean.courseId = DataChangeHelper.getIntVal(map, "courseId");
        // videoId is not read from the map; it mirrors roomId, so videoPlay takes its video id
        // from the roomId key.
        bean.videoId = bean.roomId;
        return bean;

    }

    /**
     * Flat holder for the values read from the JS map. roomId and videoId are long, and both are
     * filled from a long read.
     */
    private static class Bean {
        int userType = 0;           //用户角色
        String name;                //用户名
        int groupId;                //分组id
        long roomId;                //roomId
        String userNum;             //编号
        String avatar;              //头像
        String sign;                //签名
        String code;                //加入码
        String token;           //回放token
        boolean isOffline;           //是否离线
        int courseId;           //课程ID
        long videoId;           //视频ID
    }

    /**
     * Share entry handed to the live-show SDK through setShareList: an icon resource, a label, and
     * a SharePlatForm value returned by getShareType.
     */
    static class LPShareBean extends LPShareModel {
        private int shareIcon;
        private String shareIconText;
        private int shareType;

        public LPShareBean(int shareIcon, String shareIconText, int shareType) {
            this.shareIcon = shareIcon;
            this.shareIconText = shareIconText;
            this.shareType = shareType;
        }

        public int getShareIcon() {
            return shareIcon;
        }

        public void setShareIcon(int shareIcon) {
            this.shareIcon = shareIcon;
        }

        public void setShareIconText(String shareIconText) {
            this.shareIconText = shareIconText;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        @Override
        public String getShareIconText() {
            return shareIconText;
        }

        @Override
        public int getShareIconRes() {
            return shareIcon;
        }

        /**
         * The corner badge reuses the label, and hasCorner always asks for it.
         */
        @Override
        public String getCornerText() {
            return shareIconText;
        }

        @Override
        public int getShareType() {
            return shareType;
        }

        @Override
        public boolean hasCorner() {
            return true;
        }
    }
}
