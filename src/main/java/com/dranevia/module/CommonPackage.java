/*
 * Registers the app's native modules and view managers with React Native so JS can reach them.
 * BjySdkModule and BjyModule both wrap the live SDK but are exposed under different names,
 * BjySdkModule and liveModule, so both stay reachable.
 */
package com.dranevia.module;

import com.dranevia.manager.BannerManager;
import com.dranevia.manager.RefreshManager;
import com.dranevia.view.BjyVideoView;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CommonPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // Arrays.asList gives a fixed-size list, so no entries can be added later; each module
    // receives the same context.
    return Arrays.<NativeModule>asList(

      new WeChatModule(reactContext),      //分享
      new AppActionModule(reactContext),   //APP行为
      new AppInfoModule(reactContext),     //APP配置信息
      new AliPayModule(reactContext),      //支付宝
      new BjySdkModule(reactContext),      //直播Sdk
      new OrientationModule(reactContext), //屏幕旋转
      new BjyModule(reactContext)          //直播Sdk
    );
  }

  /**
   * Supplies no JavaScript modules; the empty list returned is immutable.
   */
  public List<Class<? extends JavaScriptModule>> createJSModules() {
    return Collections.emptyList();
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // View managers go into a mutable list, one each for the video view, banner and refresh
    // control.
    List<ViewManager> viewManagers = new ArrayList<>();
    viewManagers.add(new BjyVideoView(reactContext));
    viewManagers.add(new BannerManager());
    viewManagers.add(new RefreshManager());
    return viewManagers;
  }
}
